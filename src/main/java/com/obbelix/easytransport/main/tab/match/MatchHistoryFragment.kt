/*
 * Shows a paged, pull-to-refresh list of contacted cargo records and routes each row tap by its
 * status text. initView builds the row adapter and hooks refresh and load-more to
 * getContactedHistory. initData starts the first load only for a logged-in account. mPage is the
 * shared cursor: refresh resets it to 1, each successful reply sets it one past the page that was
 * asked for, and load-more reads it.
 */
package com.obbelix.easytransport.main.tab.match

import android.graphics.Color
import android.os.Bundle
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.navigation.Navigation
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

import rex.ibaselibrary.curr_pro_unique.bean.ApiResponse
import rex.ibaselibrary.curr_pro_unique.bean.ContactedListBean
import rex.ibaselibrary.curr_pro_unique.common.Constants
import rex.ibaselibrary.http.APIService
import rex.ibaselibrary.utils.AccountUtils
import rex.ibaselibrary.utils.DateUtils

class MatchHistoryFragment : BaseMainFragment() {
    var mAdapterRecord: BaseQuickAdapter<ContactedListBean, BaseViewHolder>? = null
    /**
     * Next page to request; it starts at 1 and only the success callback advances it.
     */
    var mPage = 1

    override fun getLayoutId(): Int {
        return R.layout.fragment_distri_history
    }

    override fun initView() {
        mAdapterRecord = object :
            BaseQuickAdapter<ContactedListBean, BaseViewHolder>(R.layout.item_contacted_record_rv, null) {
            override fun convert(
                helper: BaseViewHolder,
                data: ContactedListBean?
            ) {
                // A null bean sets nothing, so a recycled row keeps the texts of its previous
                // item.
                data?.let {
                    bindImageHeader(helper.getView(R.id.civIcon), it.head)

                    helper.getView<TextView>(R.id.tvFrom).text = it.fromCity + " " + it.fromCounty
                    helper.getView<TextView>(R.id.tvTo).text = it.toCity + " " + it.toCounty

                    // The guest name is set only when nickname is non-null, and the text shown is
                    // fullNameDes.
                    it.nickname?.let { nickName ->
                        helper.getView<TextView>(R.id.tvGuestName).text = it.fullNameDes
                    }

                    it.categoryName?.let { category ->
                        helper.getView<TextView>(R.id.tvGoodsType).text = category
                    }

                    // When both weightMax and sizeMax are positive, the volume text overwrites the
                    // weight text. When neither is positive, the text is empty.
                    helper.getView<TextView>(R.id.tvGoodsWeight).text = ""
                    if (it.weightMax > 0) {
                        helper.getView<TextView>(R.id.tvGoodsWeight).text = "${it.weightMax}吨"
                    }
                    if (it.sizeMax > 0) {
                        helper.getView<TextView>(R.id.tvGoodsWeight).text = "${it.sizeMax}升"
                    }

                    helper.getView<TextView>(R.id.tvPubTime).text =
                        DateUtils.getStringDate(it.createTime).toString() + " 发布"

                    // A contactTime of 0 or less leaves only the label, with no time after it.
                    if (it.contactTime > 0) {
                        helper.getView<TextView>(R.id.tvLastCallTime).text =
                            "最后通话：" + DateUtils.getFormat6(it.contactTime)
                    } else {
                        helper.getView<TextView>(R.id.tvLastCallTime).text = "最后通话："
                    }

                    val status = it.statusName
                    // Cleared first so that a recycled row whose status is null keeps no click
                    // handler from its previous item.
                    helper.itemView.setOnClickListener(null)
                    status?.let {
                        helper.getView<TextView>(R.id.tvStatus).text = status
                        // Every status other than the two closing ones shows in orange; those two
                        // show in grey.
                        if (status != "已成交" && status != "未成交") {
                            helper.getView<TextView>(R.id.tvStatus)
                                .setTextColor(Color.parseColor("#FF9543"))
                        } else {
                            helper.getView<TextView>(R.id.tvStatus)
                                .setTextColor(Color.parseColor("#999999"))
                        }
                        helper.itemView.setOnClickListener {
                            // A status not listed here does nothing on click, though the row still
                            // takes the click.
                            when (status) {
                                "已成交" -> {
                                    // Confirmed and pending rows open the order detail with the
                                    // cargo id, while quoted or contacted rows open the source
                                    // detail.
                                    val bundle = Bundle().apply {
                                        putString(Constants.CARGO_ID, data.cargoId)
                                    }
                                    Navigation.findNavController(it).navigate(R.id.action_mainFragment_to_orderDetailFragment, bundle)
                                }
                                "待确认" -> {
                                    val bundle = Bundle().apply {
                                        putString(Constants.CARGO_ID, data.cargoId)
                                    }
                                    Navigation.findNavController(it).navigate(R.id.action_mainFragment_to_orderDetailFragment, bundle)
                                }
                                "已报价", "已沟通" -> {
                                    val bundle = Bundle().apply {
                                        putString(Constants.CARGO_ID, data.cargoId)
                                    }
                                    Navigation.findNavController(it).navigate(R.id.action_mainFragment_to_sourceDetailFragment, bundle)
                                }
                                "未成交" -> {
                                    toast("该订单已结束")
                                }
                            }
                        }
                    }
                    // Rebound on every bind, so the button calls with this row's phone and cargo
                    // id; a null phone makes the tap do nothing.
                    helper.getView<TextView>(R.id.tvCall)?.setOnClickListener { v ->
                        data.phone?.let { phone ->
                            callPhone(phone, data.cargoId)
                        }
                    }
                }
            }
        }

        val layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.rvRecord).layoutManager = layoutManager
        requireView().findViewById<RecyclerView>(R.id.rvRecord).adapter = mAdapterRecord
        mAdapterRecord?.let {
            setEmptyViewDefault(it)
        }

        // The listeners are set only when the layout has this view. Refresh restarts at page 1,
        // and load-more continues from mPage.
        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)?.let {
            it.setOnRefreshListener(object : OnRefreshListener {
                override fun onRefresh(refreshLayout: RefreshLayout) {
                    //刷新操作
                    mPage = 1
                    getContactedHistory()
                }
            })
            it.setOnLoadmoreListener(object : OnLoadmoreListener {
                override fun onLoadmore(refreshLayout: RefreshLayout) {
                    //加载更多操作
                    getContactedHistory()
                }
            })
        }
    }

    override fun initData() {
        // A logged-out user gets no request, so the list stays on its empty view until a
        // pull-to-refresh.
        if (AccountUtils.isLogin()) {
            getContactedHistory()
        }
    }

    private fun getContactedHistory() {
        val page = mPage
        APIService.get()
            .getContactedHistory(page)
            .ok(object : Observer<ApiResponse<List<ContactedListBean>>?> {
                override fun onChanged(rsp: ApiResponse<List<ContactedListBean>>?) {
                    // The reply is placed by the page it asked for, so a refresh that lands during a
                    // load-more cannot swap how the two replies are handled.
                    if (page > 1) {
                        // > 1的时候，一定是加载更多
                        rsp?.let { data ->
                            data.data?.let {
                                mAdapterRecord?.addData(it)
                                if (requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishLoadmore(true) == null) {
                                    requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishLoadmore(false)
                                }
                            } ?: let {
                                // 获取为空，直接标记为 finish 状态；
                                requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishLoadmore(false)
                            }
                        } ?: let {
                            // 获取为空，直接标记为 finish 状态；
                            requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishLoadmore(false)
                        }
                    } else {
                        // Page 1 replaces the whole list with the reply's data, so a refresh drops
                        // rows that earlier pages added.
                        mAdapterRecord?.setNewData(rsp?.data)
                    }
                    // The cursor advances from the captured page, not from mPage. A refresh of
                    // page 1 sets it to 2, and a load-more of page 2 then sets it to 3. It also
                    // advances when a load-more came back with no data, so the next load-more asks
                    // for the page after that one.
                    mPage = page + 1
                    // Called on every successful reply, load-more ones included, so any refresh
                    // indicator is stopped whatever page came back.
                    requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh(true)
                }
            })
            .fail {
                // mPage is left as it was, so the next attempt asks for the same page again. Both
                // indicators are stopped because the call does not record which one started it.
                toast(it)
                requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh(true)
                requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishLoadmore(true)
            }.error {
                // Same handling as fail: the message is shown, both indicators are stopped, and
                // paging stays where it was.
                toast(it)
                requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh(true)
                requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishLoadmore(true)
            }.enqueue(this)
    }
}
