/*
 * Shows and edits the signed-in user's frequent locations. initData fetches the center info, and
 * bindUI splits its comma-separated route into CommonFilterBean items held in mCacheData. A
 * 4-column grid shows those items and folds to the first 8 when there are more. Tapping an item
 * flips its chosen flag, and picking cities in the activity's SimpleCityView replaces the whole
 * list; both paths then call updateNewData, which joins the chosen names and saves them. mIsInit
 * stays false until a load has bound data, and the add button refuses to open the picker before
 * then.
 */
package com.obbelix.easytransport.main.tab.match

import android.graphics.Color
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.obbelix.easytransport.MainActivity
import com.obbelix.easytransport.R
import com.obbelix.easytransport.base.BaseMainFragment
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.umeng.analytics.MobclickAgent

import rex.ibaselibrary.curr_pro_unique.bean.ApiResponse
import rex.ibaselibrary.curr_pro_unique.bean.CommonFilterBean
import rex.ibaselibrary.curr_pro_unique.bean.SimpleRouteSave
import rex.ibaselibrary.curr_pro_unique.bean.UserCenter
import rex.ibaselibrary.http.APIHelper
import rex.ibaselibrary.http.APIService
import rex.ibaselibrary.utils.AccountUtils
import rex.ibaselibrary.utils.LogUtils
import rex.ibaselibrary.view.SimpleCityView

/**
 * 编辑常跑地点
 */

class MatchingEditAddressFragment : BaseMainFragment() {
    /**
     * Holds either all of mCacheData or a subList of its first 8 entries, so an adapter position
     * is also an index into mCacheData.
     */
    private var mAdapterCity: BaseQuickAdapter<CommonFilterBean, BaseViewHolder>? = null // 常跑地点adapter
    /**
     * Every item ever loaded or picked is kept here, chosen or not; only the isChoose flag decides
     * what updateNewData uploads.
     */
    val mCacheData = arrayListOf<CommonFilterBean>()

    override fun initView() {
        view!!.findViewById<RelativeLayout>(R.id.ivLeft).setOnClickListener {
            finish() // 返回
        }
        // The picker belongs to MainActivity, so the result listener set below is attached to the
        // activity's shared instance.
        simpleCityView = (activity as MainActivity).simpleCityView
        view!!.findViewById<LinearLayout>(R.id.llAddPosition).setOnClickListener {
            MobclickAgent.onEvent(activity, "id_listen_add_position") // 埋点
            // Passes the current items so the picker opens with them already selected.
            simpleCityView?.setOldChoose(mCacheData)
            simpleCityView?.show("添加常跑地点", "(可多选)", false)
        }
        // A pick replaces the whole list with the picked cities, all marked chosen, and saves at
        // once.
        simpleCityView?.setOnResult(object : SimpleCityView.OnResult {
            override fun result(citys: List<String>) {
                setNewData(citys, true)
                // 提交后台
                updateNewData()
            }
        })


        mAdapterCity =
                object :
                        BaseQuickAdapter<CommonFilterBean, BaseViewHolder>(
                                R.layout.item_filter_option_blue,
                                null
                        ) {
                    // Chosen items are drawn white on blue, and the rest gray on gray.
                    override fun convert(helper: BaseViewHolder, item: CommonFilterBean) {
                        helper.getView<TextView?>(R.id.tvOptionName)
                                ?.run {
                                    text = item.optionName
                                    isSelected = item.isChoose
                                    if (item.isChoose) {
                                        setTextColor(Color.WHITE)
                                        setBackgroundResource(R.drawable.bg_rect_blue_r6)
                                    } else {
                                        setTextColor(
                                                Color.parseColor(
                                                        "#666666"
                                                )
                                        )
                                        setBackgroundResource(R.drawable.bg_rect_gray_r6)
                                    }
                                }
                    }
                }
        // With four columns, the first 8 items fill exactly two rows when the list is folded.
        val layoutManager = GridLayoutManager(context, 4)
        view!!.findViewById<RecyclerView>(R.id.rvPosition)?.layoutManager = layoutManager
        view!!.findViewById<RecyclerView>(R.id.rvPosition)?.adapter = mAdapterCity
        view!!.findViewById<LinearLayout>(R.id.llMore).setOnClickListener {
            // A count above 8 means the list is unfolded. For example, with 10 items folded,
            // itemCount is 8, so this shows all 10. The next tap sees 10 and folds back to 8.
            if ((mAdapterCity?.itemCount ?: 0) > 8) {
                mAdapterCity?.setNewData(mCacheData.subList(0, 8))
                view!!.findViewById<TextView>(R.id.tvMore).text = "展开更多"
            } else {
                mAdapterCity?.setNewData(mCacheData)
                view!!.findViewById<TextView>(R.id.tvMore).text = "收起"
            }
        }
        view!!.findViewById<TextView>(R.id.tvAdd).setOnClickListener {
            // Blocks the picker until a load has finished, so it never opens with an empty
            // previous selection.
            if (!mIsInit) {
                toast("常跑地点下载失败，请稍后再试")
                return@setOnClickListener
            }
            simpleCityView?.setOldChoose(mCacheData)
            simpleCityView?.show("添加常跑地点", "(可多选)", false)
        }
        // Toggling keeps the item in the list, so a deselected city can be chosen again. The
        // tvMore label text is the only record of whether the list is folded, so it decides
        // between the 8-item view and the full list.
        mAdapterCity?.setOnItemClickListener { _, _, position ->
            mCacheData[position].isChoose = !mCacheData[position].isChoose
            if (mCacheData.size > 8) {
                if (view!!.findViewById<TextView>(R.id.tvMore).text.toString() == "展开更多") {
                    mAdapterCity?.setNewData(mCacheData.subList(0, 8))
                    updateNewData()
                    return@setOnItemClickListener
                }
            }
            mAdapterCity?.setNewData(mCacheData)
            updateNewData()
        }

        view!!.findViewById<SmartRefreshLayout?>(R.id.smartRefreshLayout)?.run {
            setOnRefreshListener {
                initData()
            }
            // Only pull-to-refresh is used, and it reloads everything through initData.
            setEnableLoadmore(false)
        }
    }

    // 提交后台
    fun updateNewData() {
        // The chosen names are joined with trailing commas, and the last comma is cut off. For
        // example, A (chosen), B (not chosen) and C (chosen) give "A,C," and then "A,C". With
        // nothing chosen, an empty route is sent.
        var originData = ""
        mCacheData.forEach {
            if (it.isChoose) originData += "${it.optionName}" + ","
        }
        if (originData.isNotEmpty()) {
            if (originData.last().toString() == ",")
                    originData = originData.substring(0, originData.lastIndex)
        }
        LogUtils.log(this::class.java, "updateNewData:${originData}")
        // Nothing is sent if no request body is built. On success the result is only logged; on
        // failure or error a toast is shown and the local list is left as it is.
        APIHelper.getRequestBody(SimpleRouteSave().apply {
            token = AccountUtils.getToken()
            route = originData
        })?.let { body ->
            APIService.get().saveUserInfo(body).ok {
                LogUtils.log(body.javaClass, "更新成功 updateNewData:${originData} ")
            }.fail {
                toast(it)
            }.error {
                toast(it)
            }.enqueue(this)
        }
    }

    /** 初始化数据源 */
    fun setNewData(citys: List<String>, isNeedAutoHide: Boolean) {
        // Every incoming city starts out chosen, so earlier unchosen items are dropped. When
        // isNeedAutoHide is false, the full list is always shown and the more bar is hidden.
        mCacheData.clear()
        var item: CommonFilterBean
        citys.forEach {
            item = CommonFilterBean()
            item.optionName = it
            item.isChoose = true
            mCacheData.add(item)
        }
        if (mCacheData.size > 8 && isNeedAutoHide) {
            view!!.findViewById<LinearLayout>(R.id.llMore).visibility = View.VISIBLE
            mAdapterCity?.setNewData(mCacheData.subList(0, 8))
        } else {
            view!!.findViewById<LinearLayout>(R.id.llMore).visibility = View.GONE
            mAdapterCity?.setNewData(mCacheData)
        }


        // The empty-state view follows the list size after it has been rebuilt.
        if (mCacheData.isEmpty())
                view!!.findViewById<LinearLayout>(R.id.llNoPosition).visibility = View.VISIBLE
        else view!!.findViewById<LinearLayout>(R.id.llNoPosition).visibility = View.GONE
        LogUtils.log(this.javaClass, "初始化完成：${mCacheData.size}")
        // Marks the data as loaded and gives the picker the new selection for its next opening.
        mIsInit = true
        simpleCityView?.setOldChoose(mCacheData)
    }
    /**
     * Set from MainActivity in initView, so initView must run before any load or pick touches it.
     */
    var simpleCityView : SimpleCityView? = null


    /**
     * Set true only by setNewData or bindUI.
     */
    private var mIsInit = false
    /**
     * Runs on first load and on every pull-to-refresh. Each branch ends the refresh animation and
     * the waiting view, so neither stays on screen.
     */
    override fun initData() {
        showWaiting() // 展示等待页面
        // Without login no request is made: the waiting view and the refresh are ended and mIsInit
        // stays false.
        if (AccountUtils.isLogin()) {
            val token = AccountUtils.getToken()
            APIService.get().getMyCenterInfo()
                    .ok {
                        view!!.findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh(true)
                        bindUI(it)
                        dismissWaiting()
                    }
                    // 请求失败
                    .fail {
                        view!!.findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh(true)
                        dismissWaiting()
                        toast(it)
                    }
                    // 请求异常
                    .error {
                        view!!.findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh(true)
                        dismissWaiting()
                        toast(it)
                    }
                    .enqueue(this)
        } else {
            view!!.findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh(true)
            dismissWaiting()
        }
    }

    /**
     * A null response or null data only sets mIsInit. An empty route shows the empty view.
     * Otherwise the route is split on commas and empty pieces are dropped, so "A,,B," becomes [A,
     * B], while a route without a comma becomes a single item.
     */
    private fun bindUI(response: ApiResponse<UserCenter>?) {
        response?.data?.let {
            if (it.route.isNullOrEmpty()) {
                view!!.findViewById<LinearLayout>(R.id.llNoPosition).visibility = View.VISIBLE
                mIsInit = true
                return
            }
            val itemList = arrayListOf<String>()
            if (it.route.contains(",")) {
                it.route.split(",").forEach {
                    if (it.isNotEmpty()) itemList.add(it)
                }
                setNewData(itemList, true)
            } else {
                setNewData(arrayListOf(it.route), true)
            }
            view!!.findViewById<LinearLayout>(R.id.llNoPosition).visibility = View.GONE
            return
        }
        mIsInit = true
        return
    }

    /**
     * When the user is not logged in, this shows the login tip, opens the login screen and returns
     * false.
     */
    private fun checkLogin(): Boolean {
        if (AccountUtils.isLogin()) return true
        toast(getString(R.string.need_login_tip))
        findNavController().navigate(
                R.id.action_mainFragment_to_LoginFragment,
                null
        )
        return false
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_matching_edit
    }

    override fun isRootUI(): Boolean {
        return false
    }
}
