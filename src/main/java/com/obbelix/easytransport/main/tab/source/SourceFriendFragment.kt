/*
 * Shows a paged list of goods listings under a filter bar with a range filter, a from city, a to
 * city and a sort choice. The current filters live in the widgets themselves, in label text and in
 * carMaxListView's min and max, and getGoodsFriend reads them each time it sends a request.
 * mPageRight is the page counter shared by refresh, load-more, filter changes and bus events.
 * hideFloatAll closes every drop-down panel and resets the arrows, and by default it also reloads
 * page 1. Tapping a row needs a login and then opens the detail screen with the cargo id.
 */
package com.obbelix.easytransport.main.tab.source

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.navigation.Navigation
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.obbelix.easytransport.R
import com.obbelix.easytransport.base.BaseMainFragment
import com.umeng.analytics.MobclickAgent
import kotlinx.android.synthetic.main.fragment_source_friend.*
import rex.ibaselibrary.curr_pro_unique.bean.GoodsAllListBean
import rex.ibaselibrary.curr_pro_unique.common.Constants
import rex.ibaselibrary.curr_pro_unique.common.EventConstants
import rex.ibaselibrary.http.APIService
import rex.ibaselibrary.utils.AccountUtils
import rex.ibaselibrary.utils.DateUtils
import rex.ibaselibrary.utils.LiveDataBus
import rex.ibaselibrary.utils.LogUtils

class SourceFriendFragment : BaseMainFragment() {
    /**
     * Created in initView. It holds every page loaded so far, with later pages appended after
     * earlier ones.
     */
    var mAdapterFrequentSource: BaseQuickAdapter<GoodsAllListBean, BaseViewHolder>? = null
    /**
     * The next page to request. It is 1 after a reset, so the next reply replaces the list instead
     * of extending it.
     */
    var mPageRight = 1

    override fun initView() {
        mAdapterFrequentSource =
            object : BaseQuickAdapter<GoodsAllListBean, BaseViewHolder>(R.layout.item_source_rv, null) {
                override fun convert(helper: BaseViewHolder, data: GoodsAllListBean) {
                    helper.getView<ImageView>(R.id.civIcon).bindImageHeader(data.head)
                    helper.getView<TextView>(R.id.tvGuestName).text = data.fullNameDes

                    helper.getView<TextView>(R.id.tvFrom).text =
                        "${data.fromCity} ${data.fromCounty}"
                    helper.getView<TextView>(R.id.tvTo).text = "${data.toCity} ${data.toCounty}"

                    //类型/重量/尺寸
                    ("${data.categoryName} | ${data.boxType}" + data.weightStr + data.sizeStr).apply {
                        // Category and box type are joined by " | ", and weightStr and sizeStr are
                        // added right after with no separator.
                        helper.getView<TextView>(R.id.tvCarDes).text = this
                    }
                    helper.getView<TextView>(R.id.tvLatelyPub).text =
                        DateUtils.getDesDate(data.createTime)
                    helper.getView<TextView>(R.id.tvCargoCount).text = "交易 ${data.cargoCount}"
                    // praiseRate is a fraction, so a value of 0.95 is shown as "好评 95.0%", with one
                    // decimal.
                    helper.getView<TextView>(R.id.tvPraiseRate).text =
                        "好评 ${"%.1f".format(data.praiseRate * 100)}%"

                    // post is 1-based, so post 1 shows roleList[0]. A post of 0 or less also falls
                    // back to roleList[0].
                    if (data.post > 0) {
                        helper.getView<TextView>(R.id.tvRoleType).text = Constants.roleList[data.post - 1]
                    } else {
                        helper.getView<TextView>(R.id.tvRoleType).text = Constants.roleList[0]
                    }

                }
            }
        rvFrequentSource.layoutManager = LinearLayoutManager(context)
        rvFrequentSource.adapter = mAdapterFrequentSource
        mAdapterFrequentSource?.setEmptyViewDefault()
        // The login check comes first. A guest gets a toast and is sent to login instead of the
        // detail screen. The id is passed as a string under Constants.CARGO_ID.
        mAdapterFrequentSource?.setOnItemClickListener { adapter, view, position ->
            if (checkLogin()) {
                (adapter.data[position] as GoodsAllListBean).apply {
                    val bundle = Bundle()
                    bundle.putString(Constants.CARGO_ID, this.id.toString())
                    Navigation.findNavController(view)
                        .navigate(
                            R.id.action_mainFragment_to_sourceDetailFragment,
                            bundle
                        )
                }
            }
        }
        //-------------------刷新控件------------------
        smartRefreshLayout.setOnRefreshListener {
            // Pull-to-refresh starts again from page 1, so the reply replaces the list.
            mPageRight = 1
            getGoodsFriend()
        }

        smartRefreshLayout.setOnLoadmoreListener {
            // Load-more asks for mPageRight, which the last successful reply already moved past
            // the page it loaded.
            getGoodsFriend()
        }

        // 按车身筛选 装货城市 卸货城市 排序

        val drawableUp = resources.getDrawable(R.mipmap.arr_up_blue_filter)
        // setCompoundDrawables draws with the drawable's own bounds, so the bounds must be set
        // first or the arrow gets zero size.
        drawableUp.setBounds(
            0,
            0,
            drawableUp.intrinsicWidth,
            drawableUp.intrinsicHeight
        )
        // Closing and opening both call hideFloatAll(), which has isUpdate true. So even opening
        // this panel reloads page 1.
        tvFilterScreen.setOnClickListener {
            val map = HashMap<String, Any>()
            map["type"] = "筛选"
            MobclickAgent.onEventObject(activity, "id_all_driver_filter", map)
            if (carMaxListView.visibility == View.VISIBLE) {
                carMaxListView.visibility = View.GONE
                hideFloatAll()
            } else {
                hideFloatAll()
                tvFilterScreen.setCompoundDrawables(null, null, drawableUp, null)
                carMaxListView.visibility = View.VISIBLE
            }
        }

        // The sort button calls hideFloatAll(false), so opening or closing the panel sends no
        // request. A reload happens only when tvSort1 or tvSort2 is picked.
        tvFilterSort.setOnClickListener {
            val map = HashMap<String, Any>()
            map["type"] = "排序"
            MobclickAgent.onEventObject(activity, "id_all_driver_filter", map)
            if (llSortUI.visibility == View.VISIBLE) {
                hideFloatAll(false)
            } else {
                hideFloatAll(false)
                llSortUI.visibility = View.VISIBLE
                tvFilterSort.setCompoundDrawables(null, null, drawableUp, null)
            }
        }

        tvSort1.setOnClickListener {
            // The chosen label text becomes the sort value that getGoodsFriend sends.
            tvFilterSort.text = tvSort1.text
            hideFloatAll()
        }

        tvSort2.setOnClickListener {
            tvFilterSort.text = tvSort2.text
            hideFloatAll()
        }

        // Tapping outside the sort options closes the panel without reloading.
        sortEmptyView.setOnClickListener {
            hideFloatAll(false)
        }

        tvFilterCityFrom.setOnClickListener {
            val map = HashMap<String, Any>()
            map["type"] = "装货城市"
            MobclickAgent.onEventObject(activity, "id_all_driver_filter", map)
            if (jdCityView.visibility == View.VISIBLE) {
                hideFloatAll()
            } else {
                hideFloatAll()
                tvFilterCityFrom.setCompoundDrawables(null, null, drawableUp, null)
                jdCityView.visibility = View.VISIBLE
                // callType records which button opened the shared jdCityView, so the result
                // handler knows which label to fill.
                jdCityView.callType = it.id
            }
        }

        tvFilterCityTo.setOnClickListener {
            val map = HashMap<String, Any>()
            map["type"] = "卸货城市"
            MobclickAgent.onEventObject(activity, "id_all_driver_filter", map)
            if (jdCityView.visibility == View.VISIBLE) {
                hideFloatAll()
            } else {
                hideFloatAll()
                tvFilterCityTo.setCompoundDrawables(null, null, drawableUp, null)
                jdCityView.visibility = View.VISIBLE
                jdCityView.callType = it.id
            }
        }

        //装货城市  卸货城市
        jdCityView.setOnResult { address ->
            if (address != null && !TextUtils.isEmpty(address[1].code)) {
                // Entry 1 of the result gives the city name. A null result or an empty code clears
                // both city labels, so both city filters are dropped together.
                if (jdCityView.callType == tvFilterCityFrom.id) {
                    tvFilterCityFrom.text = address[1].name
                } else if (jdCityView.callType == tvFilterCityTo.id) {
                    tvFilterCityTo.text = address[1].name
                }
            } else {
                tvFilterCityFrom.text = ""
                tvFilterCityTo.text = ""
            }
            //刷新列表
            mPageRight = 1
            getGoodsFriend()
            // hideFloatAll() reloads page 1 itself, so a city result causes a second request right
            // after getGoodsFriend() above; each page-1 reply replaces the list.
            hideFloatAll()
        }
        //车身区间
        carMaxListView.setOnResult({ min, max, des ->
            hideFloatAll()
            // hideFloatAll() above has already reloaded page 1, before this label changes. When
            // des is not the string "null", a second page-1 request follows.
            if ("null" != des) {
                mPageRight = 1
                getGoodsFriend()
                tvFilterScreen.text = des
            }
        })

        // A login, or a contact added or removed, reloads page 1.
        LiveDataBus.get().with(EventConstants.UPDATE_INFO).observe(this, Observer<Any?> { initFirstPage() })
        // Both events share initFirstPage, so either one resets paging the same way.
        LiveDataBus.get().with(EventConstants.UPDATE_INFO_FRIEND_LIST).observe(this, Observer<Any?> { initFirstPage() })
    }

    /**
     * The first load uses whatever filter values the widgets start with.
     */
    override fun initData() {
        getGoodsFriend()
    }

    /**
     * This returns false after showing the toast and moving to the login screen, so callers only
     * need to stop.
     */
    private fun checkLogin(): Boolean {
        return if (AccountUtils.isLogin()) {
            true
        } else {
            toast(getString(R.string.need_login_tip))
            findNavController().navigate(R.id.action_mainFragment_to_LoginFragment)
            false
        }
    }

    /**
     * It is called before a panel opens, so only one panel is ever shown. isUpdate false closes
     * the panels without a request.
     */
    private fun hideFloatAll(isUpdate: Boolean = true) {
        val drawable = resources.getDrawable(R.mipmap.arr_down_gray_filter)
        drawable.setBounds(
            0,
            0,
            drawable.intrinsicWidth,
            drawable.intrinsicHeight
        )
        carMaxListView.visibility = View.GONE
        jdCityView.visibility = View.GONE
        llSortUI.visibility = View.GONE
        tvFilterScreen.setCompoundDrawables(null, null, drawable, null)
        tvFilterCityFrom.setCompoundDrawables(null, null, drawable, null)
        tvFilterCityTo.setCompoundDrawables(null, null, drawable, null)
        tvFilterSort.setCompoundDrawables(null, null, drawable, null)
        if (isUpdate) initFirstPage()
    }

    /**
     * Resetting the counter before the call makes the reply replace the list.
     */
    private fun initFirstPage() {
        mPageRight = 1
        getGoodsFriend()
    }

    private fun getGoodsFriend() {
        // An empty city label is sent as an empty string.
        val cityFrom = tvFilterCityFrom.text.toString()
        val cityTo = tvFilterCityTo.text.toString()
        // The min and max come from the range widget's state, not from tvFilterScreen's text.
        val carMinWeight = carMaxListView?.getMin()
        val carMaxWeight = carMaxListView?.getMax()
        val sort = tvFilterSort.text.toString()  //排序
        LogUtils.log(javaClass, "sort:$sort")
        // The reply is placed by the page it was asked for, so replies of overlapping reloads do
        // not append to each other.
        val page = mPageRight
        APIService.get()
            .getGoodsList(page, cityFrom, cityTo, 1, sort, carMinWeight, carMaxWeight)
            .ok(Observer {
                // A reply for page 3 is appended, and mPageRight becomes 4. A reply for page 1
                // replaces everything, and mPageRight becomes 2.
                if (page > 1) {
                    mAdapterFrequentSource?.addData(it.data)
                } else {
                    mAdapterFrequentSource?.setNewData(it.data)
                }
                mPageRight = page + 1
                // Both indicators are finished whichever gesture started the request, each after a
                // 500 ms delay.
                smartRefreshLayout.finishRefresh(500)
                smartRefreshLayout.finishLoadmore(500)
            }).fail(Observer {
                smartRefreshLayout.finishRefresh(500)
                smartRefreshLayout.finishLoadmore(500)
                toast(it)
            }).error(Observer {
                smartRefreshLayout.finishRefresh(500)
                smartRefreshLayout.finishLoadmore(500)
                toast(it)
            }).enqueue(this)
    }

    /**
     * initView's synthetic view lookups depend on this layout being inflated.
     */
    override fun getLayoutId(): Int {
        return R.layout.fragment_source_friend
    }

    override fun isRootUI(): Boolean {
        return false
    }

}
