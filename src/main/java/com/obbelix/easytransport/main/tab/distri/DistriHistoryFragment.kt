/*
 * Shows the user's cargo history as a paged list with pull-to-refresh and load-more, and opens a
 * cargo's detail screen when a row is tapped. initView builds the adapter and wires the refresh
 * layout, and initData requests the first page. getGoodsHistory is the only loader: mPage decides
 * whether a response replaces the list or is appended, and only a successful response advances
 * mPage.
 */
package com.obbelix.easytransport.main.tab.distri

import android.graphics.Color
import android.os.Bundle
import android.widget.TextView

import androidx.navigation.Navigation
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.obbelix.easytransport.R
import com.obbelix.easytransport.base.BaseMainFragment
import com.scwang.smartrefresh.layout.SmartRefreshLayout

import rex.ibaselibrary.curr_pro_unique.bean.ApiResponse
import rex.ibaselibrary.curr_pro_unique.bean.GoodsAllListBean
import rex.ibaselibrary.curr_pro_unique.common.Constants
import rex.ibaselibrary.http.APIService

class DistriHistoryFragment : BaseMainFragment() {
    /**
     * Number of the next page to request; it is reset to 1 on pull-to-refresh and incremented
     * after each successful response, so after the first load it is 2.
     */
    var mPage: Int = 1

    override fun getLayoutId(): Int {
        return R.layout.fragment_distri_history
    }

    override fun isRootUI(): Boolean {
        return false
    }

    override fun initView() {
        // Each row shows the route, the shipper's name, the cargo description, trade count, praise
        // rate and offer status of one GoodsAllListBean.
        mAdapterRecord = object : BaseQuickAdapter<GoodsAllListBean, BaseViewHolder>(R.layout.item_record_rv, null) {
            override fun convert(helper: BaseViewHolder, item: GoodsAllListBean) {
                bindImageHeader(helper.getView(com.rexpq.truck.R.id.civIcon), item.head)
                helper.setText(com.rexpq.truck.R.id.tvFrom, item.fromCity + " " + item.fromCounty)
                    .setText(com.rexpq.truck.R.id.tvTo, item.toCity + " " + item.toCounty)
                    .setText(R.id.tvGuestName, item.fullNameDes)
                // weightStr is appended with no separator, and sizeStr only when sizeMax is
                // positive, so a zero sizeMax yields "category | box" followed by the weight
                // alone.
                var desDetail = item.categoryName + " | " + item.boxType
                desDetail += item.weightStr
                if (item.sizeMax > 0) desDetail += item.sizeStr
                helper.setText(R.id.tvDes, desDetail)
                helper.setText(com.rexpq.truck.R.id.tvCargoCount, "交易 ${item.cargoCount}")
                // praiseRate is a fraction scaled to a percentage with one decimal, e.g. 0.9567
                // gives "95.7%".
                helper.setText(com.rexpq.truck.R.id.tvPraiseRate, "好评 ${"%.1f".format(item.praiseRate * 100)}%")

                val tvStatus: TextView? = helper.getView(R.id.tvStatus)
                if (tvStatus != null) {
                    tvStatus.text = item.offerStatusDes
                    // The two branches always overwrite offerStatusDes: offerStatus 0 gets the
                    // grey label, and any other value gets the orange one.
                    if (item.offerStatus == 0) {
                        tvStatus.setTextColor(Color.parseColor("#333333"))
                        tvStatus.text = "未确认"
                    } else {
                        tvStatus.setTextColor(Color.parseColor("#F27D23"))
                        tvStatus.text = "已预约"
                    }
                }
            }
        }
        requireView().findViewById<RecyclerView>(R.id.rvRecord).layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.rvRecord).adapter = mAdapterRecord
        mAdapterRecord?.let {
            setEmptyViewDefault(it)
        }
        // The tapped item's id is passed as a string under Constants.CARGO_ID to the source detail
        // destination.
        mAdapterRecord?.setOnItemClickListener { adapter, view, position ->
            val item = adapter.data[position] as GoodsAllListBean
            val bundle = Bundle()
            bundle.putString(Constants.CARGO_ID, item.id.toString())
            Navigation.findNavController(view).navigate(R.id.action_mainFragment_to_sourceDetailFragment, bundle)
        }

        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)?.run {
            // Refresh restarts from page 1 so the response replaces the list rather than being
            // appended.
            setOnRefreshListener { refreshLayout ->
                mPage = 1
                getGoodsHistory()
            }
            // Load-more requests whatever page mPage already holds, because the previous success
            // advanced it.
            setOnLoadmoreListener { refreshLayout ->
                getGoodsHistory()
            }
        }
    }

    /**
     * Stays null until initView assigns it, and getGoodsHistory reaches it only through safe
     * calls.
     */
    var mAdapterRecord: BaseQuickAdapter<GoodsAllListBean, BaseViewHolder>? = null

    override fun initData() {
        getGoodsHistory()
    }

    /**
     * The success handler branches on mPage: above 1 it appends and finishes load-more, otherwise
     * it replaces the list.
     */
    private fun getGoodsHistory() {
        APIService.get().getGoodsHistory(mPage)
            .ok { response: ApiResponse<List<GoodsAllListBean>>? ->
                if (mPage > 1) {
                    if (response != null && response.data != null) {
                        mAdapterRecord?.addData(response.data!!)
                        // falls back to a failed load-more finish if the layout returns nothing
                        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishLoadmore(true) ?: requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishLoadmore(false)
                    }else {
                        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishLoadmore(false)
                    }
                } else {
                    // A first page with null data is passed to setNewData as null.
                    mAdapterRecord?.setNewData(response?.data)
                }
                // This also runs when a load-more response carried no data, so the next load-more
                // asks for the following page.
                mPage++
                requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh(true)
            }.fail { s ->
                toast(s)
                // Both indicators are stopped because either gesture may have started the request,
                // and mPage is left unchanged so a retry asks for the same page.
                requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh(true)
                requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishLoadmore(false)
            }.error { s ->
                toast(s)
                requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh(true)
                requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishLoadmore(false)
            }.enqueue(this)
    }

}
