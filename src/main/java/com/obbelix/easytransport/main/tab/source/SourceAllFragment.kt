/*
 * Shows a paged list of cargo postings with a filter bar for loading city, unloading city, vehicle
 * length/type and sort order. Each filter panel is a view inside the layout, and the text left in
 * the filter labels and the picker state are the only filter state: getGoodsAll reads them each
 * time it builds a request. Pull-to-refresh, closing a panel with update and every picker result
 * reset mPageLeft to 1 and reload, while load-more requests the page that mPageLeft already points
 * at. The reply replaces or extends the adapter data and advances mPageLeft, so that field ties
 * paging together across all of these paths. Opening an item requires a login and navigates to the
 * detail screen with the cargo id.
 */
package com.obbelix.easytransport.main.tab.source

import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.navigation.Navigation
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.obbelix.easytransport.R
import com.obbelix.easytransport.base.BaseMainFragment
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.umeng.analytics.MobclickAgent

import java.util.HashMap

import rex.ibaselibrary.curr_pro_unique.bean.ApiResponse
import rex.ibaselibrary.curr_pro_unique.bean.CityInfo2021
import rex.ibaselibrary.curr_pro_unique.bean.GoodsAllListBean
import rex.ibaselibrary.curr_pro_unique.common.Constants
import rex.ibaselibrary.curr_pro_unique.common.EventConstants
import rex.ibaselibrary.http.APIService
import rex.ibaselibrary.utils.AccountUtils
import rex.ibaselibrary.utils.DateUtils
import rex.ibaselibrary.utils.LiveDataBus
import rex.ibaselibrary.utils.LogUtils
import rex.ibaselibrary.view.CarMaxListView
import rex.ibaselibrary.view.JDCityView

class SourceAllFragment : BaseMainFragment() {
    /**
     * Built in initView; it is null until then, so later uses go through safe calls.
     */
    var mAdapterSource: BaseQuickAdapter<GoodsAllListBean, BaseViewHolder>? = null
    /**
     * The next page to request, counted from 1; only a successful reply advances it, so after a
     * failure load-more asks for the same page again.
     */
    var mPageLeft = 1
    override fun initView() {
        mAdapterSource =
            object : BaseQuickAdapter<GoodsAllListBean, BaseViewHolder>(R.layout.item_source_rv_new, null) {
                // Fills one row from the bean; weightStr and sizeStr are appended straight after
                // the category and box text with no separator added here.
                override fun convert(helper: BaseViewHolder, data: GoodsAllListBean) {
                    bindImageHeader(helper.getView(R.id.civIcon), data.head)
                    helper.getView<TextView>(R.id.tvGuestName).text = data.fullNameDes
                    helper.getView<TextView>(R.id.tvFrom).text = "${data.fromCity} ${data.fromCounty}"
                    helper.getView<TextView>(R.id.tvTo).text = "${data.toCity} ${data.toCounty}"
                    var shipDes = "${data.categoryName} · ${data.boxType}"
                    shipDes += data.weightStr
                    shipDes += data.sizeStr
                    helper.getView<TextView>(R.id.tvCarDes).text = shipDes

                    val date = DateUtils.getSourceDate(data.createTime)
                    helper.getView<TextView>(R.id.tvLatelyPub).text = date
                    // Only an exact match on this text from DateUtils gets the highlight color
                    // #FF9543; any other date text is drawn in #999999.
                    if (date == "刚刚发布") {
                        helper.getView<TextView>(R.id.tvLatelyPub).setTextColor(Color.parseColor("#FF9543"))
                    } else {
                        helper.getView<TextView>(R.id.tvLatelyPub).setTextColor(Color.parseColor("#999999"))
                    }
                    helper.getView<TextView>(R.id.tvCargoCount).text = "发货 ${data.cargoCount}"

                    // post is treated as 1-based, so post 2 shows roleListSimple[1], and post 0 or
                    // a negative value falls back to the first entry.
                    if (data.post > 0) {
                        helper.getView<TextView>(R.id.tvRoleType).text = Constants.roleListSimple[data.post - 1]
                    } else {
                        helper.getView<TextView>(R.id.tvRoleType).text = Constants.roleListSimple[0]
                    }
                }
            }

        //默认列表
        val manager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.rvSource).layoutManager = manager
        requireView().findViewById<RecyclerView>(R.id.rvSource).adapter = mAdapterSource
        // The empty view is attached only when the adapter exists, which it does at this point.
        mAdapterSource?.let { setEmptyViewDefault(it) }

        //刷新和加载
        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setOnRefreshListener(object :
            OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // A refresh always starts again at page 1, so the reply replaces the list instead
                // of appending.
                mPageLeft = 1
                getGoodsAll()
            }
        })
        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setOnLoadmoreListener(object :
            OnLoadmoreListener {
            override fun onLoadmore(refreshLayout: RefreshLayout) {
                // Load-more keeps mPageLeft, which the last successful reply already advanced to
                // the following page.
                getGoodsAll()
            }
        })

        // setCompoundDrawables draws a drawable within its own bounds, so they are set once here
        // to the intrinsic size and the drawable is reused by all filter labels.
        val arr_up_blue_drawable = resources.getDrawable(R.mipmap.arr_up_blue_filter)
        arr_up_blue_drawable.setBounds(
            0, 0, arr_up_blue_drawable.intrinsicWidth,
            arr_up_blue_drawable.intrinsicHeight
        )
        //筛选 -- 车长车型
        requireView().findViewById<TextView>(R.id.tvFilterScreen).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                val map = HashMap<String, Any>()
                map["type"] = "筛选"
                MobclickAgent.onEventObject(activity, "id_all_driver_filter", map)

                // Closing hides this panel and then calls hideFloatAll with its default, which
                // also reloads page 1 with the current filters.
                if (requireView().findViewById<CarMaxListView>(R.id.carMaxListView).visibility == View.VISIBLE) {
                    requireView().findViewById<CarMaxListView>(R.id.carMaxListView).visibility = View.GONE
                    hideFloatAll()
                } else {
                    // Other open panels are closed first without reloading, so only one panel
                    // shows at a time.
                    hideFloatAll(false)
                    requireView().findViewById<TextView>(R.id.tvFilterScreen)
                        .setCompoundDrawables(null, null, arr_up_blue_drawable, null)
                    requireView().findViewById<CarMaxListView>(R.id.carMaxListView).visibility = View.VISIBLE
                }
            }
        })

        //筛选 -- 装货城市
        requireView().findViewById<TextView>(R.id.tvFilterCityFrom).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                val map = HashMap<String, Any>()
                map["type"] = "装货城市"
                MobclickAgent.onEventObject(activity, "id_all_driver_filter", map)

                // Both city labels share one picker, so a second tap on either label closes it and
                // reloads the list.
                if (requireView().findViewById<JDCityView>(R.id.jdCityView).visibility == View.VISIBLE) {
                    hideFloatAll()
                } else {
                    hideFloatAll(false)
                    requireView().findViewById<TextView>(R.id.tvFilterCityFrom)
                        .setCompoundDrawables(null, null, arr_up_blue_drawable, null)
                    requireView().findViewById<JDCityView>(R.id.jdCityView).visibility = View.VISIBLE
                    // Records which label opened the picker, so the result callback knows which
                    // label to fill.
                    requireView().findViewById<JDCityView>(R.id.jdCityView).callType = view!!.id
                }
            }
        })

        //筛选 -- 卸货城市
        requireView().findViewById<TextView>(R.id.tvFilterCityTo).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                val map = HashMap<String, Any>()
                map["type"] = "卸货城市"
                MobclickAgent.onEventObject(activity, "id_all_driver_filter", map)

                if (requireView().findViewById<JDCityView>(R.id.jdCityView).visibility == View.VISIBLE) {
                    hideFloatAll()
                } else {
                    hideFloatAll(false)
                    requireView().findViewById<TextView>(R.id.tvFilterCityTo)
                        .setCompoundDrawables(null, null, arr_up_blue_drawable, null)
                    requireView().findViewById<JDCityView>(R.id.jdCityView).visibility = View.VISIBLE
                    requireView().findViewById<JDCityView>(R.id.jdCityView).callType = view!!.id
                }
            }
        })

        //获取到城市
        requireView().findViewById<JDCityView>(R.id.jdCityView).setOnResult(object : JDCityView.OnResult {
            override fun result(address: List<CityInfo2021.BaseBean>?) {
                // A null result or an empty code at index 1 clears both city labels, so neither
                // city filter is sent; note that this reads index 1 without checking the list
                // size.
                if (address == null || TextUtils.isEmpty(address[1].code)) {
                    requireView().findViewById<TextView>(R.id.tvFilterCityFrom).text = ""
                    requireView().findViewById<TextView>(R.id.tvFilterCityTo).text = ""
                } else {
                    // If callType matches neither label, neither text changes but the list still
                    // reloads below.
                    if (requireView().findViewById<JDCityView>(R.id.jdCityView).callType == requireView().findViewById<TextView>(R.id.tvFilterCityFrom).id) {
                        requireView().findViewById<TextView>(R.id.tvFilterCityFrom).text = address[1].name
                    } else if (requireView().findViewById<JDCityView>(R.id.jdCityView).callType == requireView().findViewById<TextView>(R.id.tvFilterCityTo).id) {
                        requireView().findViewById<TextView>(R.id.tvFilterCityTo).text = address[1].name
                    }
                }
                mPageLeft = 1
                // Together with hideFloatAll() on the next line, this issues two page-1 requests.
                getGoodsAll()
                hideFloatAll()
            }
        })

        //选择车长车型
        requireView().findViewById<CarMaxListView>(R.id.carMaxListView).setOnResult(object : CarMaxListView.OnResult {
            override fun result(min: Int, max: Int, des: String) {
                // hideFloatAll() reloads page 1 even when des is the text "null"; that case only
                // skips the label change and the second request.
                hideFloatAll()
                if ("null" != des) {
                    mPageLeft = 1
                    getGoodsAll()
                    requireView().findViewById<TextView>(R.id.tvFilterScreen).text = des
                }
            }

        })

        //排序
        requireView().findViewById<View>(R.id.sortEmptyView).setOnClickListener {
            // Tapping outside the sort options closes every panel without a reload.
            hideFloatAll(false)
        }

        requireView().findViewById<TextView>(R.id.tvFilterSort).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                val map = HashMap<String, Any>()
                map["type"] = "排序"
                MobclickAgent.onEventObject(activity, "id_all_driver_filter", map)

                // Unlike the other filters, closing the sort panel by tapping its label does not
                // reload.
                if (requireView().findViewById<LinearLayout>(R.id.llSortUI).visibility == View.VISIBLE) {
                    hideFloatAll(false)
                } else {
                    hideFloatAll(false)
                    requireView().findViewById<LinearLayout>(R.id.llSortUI).visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.tvFilterSort)
                        .setCompoundDrawables(null, null, arr_up_blue_drawable, null)
                }
            }
        })

        requireView().findViewById<TextView>(R.id.tvSort1).setOnClickListener {
            // The chosen option's text becomes the label, and getGoodsAll sends that label text as
            // the sort value.
            requireView().findViewById<TextView>(R.id.tvFilterSort).text = requireView().findViewById<TextView>(R.id.tvSort1).text
            hideFloatAll()
        }
        requireView().findViewById<TextView>(R.id.tvSort2).setOnClickListener {
            requireView().findViewById<TextView>(R.id.tvFilterSort).text = requireView().findViewById<TextView>(R.id.tvSort2).text
            hideFloatAll()
        }


        mAdapterSource?.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(
                adapter: BaseQuickAdapter<Any, BaseViewHolder>,
                view: View,
                position: Int
            ) {
                // Without a login, checkLogin shows a toast and moves to the login screen, and the
                // item is not opened.
                if (checkLogin()) {
                    val bean = adapter.data[position] as GoodsAllListBean
                    val tmpBundle = Bundle()
                    // The id is passed as a string under CARGO_ID for the detail screen to read.
                    tmpBundle.putString(Constants.CARGO_ID, bean.id.toString())
                    Navigation.findNavController(view)
                        .navigate(R.id.action_mainFragment_to_sourceDetailFragment, tmpBundle)
                }
            }
        })

        requireView().findViewById<CarMaxListView>(R.id.carMaxListView)

        // Any post on UPDATE_INFO reloads page 1, with this fragment passed as the lifecycle
        // owner.
        LiveDataBus.get().with(EventConstants.UPDATE_INFO).observe(this, object : Observer<Any?> {
            override fun onChanged(value: Any?) {
                initData()
            }
        })
    }

    /**
     * Same effect as initData; used by hideFloatAll to reload after a panel closes.
     */
    fun initFirstPage() {
        mPageLeft = 1
        getGoodsAll()
    }

    override fun initData() {
        mPageLeft = 1
        getGoodsAll()
    }

    /**
     * Returns true when logged in; otherwise it shows the tip, navigates to login and returns
     * false.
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
     * Hides all three panels and turns every filter arrow back to the down icon; with update true
     * (the default) it also reloads from page 1.
     */
    private fun hideFloatAll(update: Boolean = true) {
        // The down arrow is given its intrinsic bounds for the same reason as the up arrow in
        // initView.
        val arr_down_gray_drawable = resources.getDrawable(R.mipmap.arr_down_gray_filter)
        arr_down_gray_drawable.setBounds(
            0, 0, arr_down_gray_drawable.intrinsicWidth,
            arr_down_gray_drawable.intrinsicHeight
        )

        requireView().findViewById<CarMaxListView>(R.id.carMaxListView).visibility = View.GONE
        requireView().findViewById<JDCityView>(R.id.jdCityView).visibility = View.GONE

        requireView().findViewById<LinearLayout>(R.id.llSortUI).visibility = View.GONE

        requireView().findViewById<TextView>(R.id.tvFilterScreen)
            .setCompoundDrawables(null, null, arr_down_gray_drawable, null)
        requireView().findViewById<TextView>(R.id.tvFilterCityFrom)
            .setCompoundDrawables(null, null, arr_down_gray_drawable, null)
        requireView().findViewById<TextView>(R.id.tvFilterCityTo)
            .setCompoundDrawables(null, null, arr_down_gray_drawable, null)
        requireView().findViewById<TextView>(R.id.tvFilterSort)
            .setCompoundDrawables(null, null, arr_down_gray_drawable, null)


        if (update) {
            initFirstPage()
        }
    }


    /**
     * Builds the request from what the filter views show now: an empty city label sends an empty
     * string, and the min and max come from the vehicle picker.
     */
    private fun getGoodsAll() {
        val cityFrom = requireView().findViewById<TextView>(R.id.tvFilterCityFrom).text.toString()
        val cityTo = requireView().findViewById<TextView>(R.id.tvFilterCityTo).text.toString()
        val carMin = requireView().findViewById<CarMaxListView>(R.id.carMaxListView)?.getMin()
        val carMax = requireView().findViewById<CarMaxListView>(R.id.carMaxListView)?.getMax()
        val sortNo = requireView().findViewById<TextView>(R.id.tvFilterSort).text.toString()
        LogUtils.log(javaClass, "sort:${sortNo}")
        // The reply is placed by the page it was asked for: a picker result reloads page 1 twice,
        // and neither reply may append to the other.
        val page = mPageLeft

        APIService.get()
            .getGoodsList(
                page,
                cityFrom,
                cityTo,
                0,
                sortNo,
                carMin,
                carMax
            )
            .ok(object : Observer<ApiResponse<List<GoodsAllListBean>>> {
                override fun onChanged(response: ApiResponse<List<GoodsAllListBean>>) {
                    // The page captured above decides this: a reply for page 1 replaces the rows,
                    // a later page appends them.
                    if (page > 1) {
                        mAdapterSource?.addData(response.data)
                    } else {
                        mAdapterSource?.setNewData(response.data)
                    }
                    // For example, a reply to page 1 sets mPageLeft to 2, the next load-more asks
                    // for 2, and its reply sets 3.
                    this@SourceAllFragment.mPageLeft = page + 1
                    // The callback cannot tell whether a refresh or a load-more started the
                    // request, so it ends both indicators, each after 500 ms.
                    requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh(500)
                    requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishLoadmore(500)
                }
            })
            .fail(object : Observer<String> {
                override fun onChanged(s: String) {
                    // On failure mPageLeft is left unchanged and the message is shown as a toast.
                    requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh(500)
                    requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishLoadmore(500)
                    toast(s)
                }
            }).error(object : Observer<String> {
                override fun onChanged(s: String) {
                    // Handled the same way as fail: both indicators stop, the message is toasted
                    // and the page stays the same.
                    requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh(500)
                    requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishLoadmore(500)
                    toast(s)
                }
            }).enqueue(this)
    }

    override fun getLayoutId(): Int {
        // The layout must contain every view id looked up in this class.
        return R.layout.fragment_source_all
    }

    override fun isRootUI(): Boolean {
        return false
    }
}
