/*
 * Shows the cargo entries that match one transit, found from the transit id in the fragment
 * arguments, as a list under a header, and opens a cargo's detail screen on tap. getItemRvLayoutId
 * and convertView give the base list fragment its row layout and the binding for each row.
 * initView adds the header to mAdapter, and initData then loads the list once through
 * getCargoMatch and installs the click handler.
 */
package com.obbelix.easytransport.main.action

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.navigation.Navigation
import com.chad.library.adapter.base.BaseViewHolder
import com.obbelix.easytransport.base.BaseRvMainFragment
import com.rexpq.truck.R
import rex.ibaselibrary.curr_pro_unique.bean.GoodsAllListBean
import rex.ibaselibrary.curr_pro_unique.common.Constants
import rex.ibaselibrary.http.APIService
import rex.ibaselibrary.utils.DateUtils
import rex.ibaselibrary.utils.LogUtils

/**
 * 匹配货源
 */
class MatchCargoFragment : BaseRvMainFragment<GoodsAllListBean>() {

    override fun convertView(helper: BaseViewHolder, data: GoodsAllListBean) {
        bindImageHeader(helper.getView(R.id.civIcon), data.head)

        helper.getView<TextView>(com.obbelix.easytransport.R.id.tvGuestName).text = data.fullNameDes

        val tvFrom = helper.getView<TextView>(R.id.tvFrom)
        tvFrom.text = data.fromCity + " " + data.fromCounty

        val tvTo = helper.getView<TextView>(R.id.tvTo)
        tvTo.text = data.toCity + " " + data.toCounty

        // Category comes first, then box type, weight and size strings joined with no separators
        // after the " | ".
        val cargoDes = data.categoryName + " | " + data.boxType + data.weightStr + data.sizeStr
        helper.getView<TextView>(com.obbelix.easytransport.R.id.tvCarDes).text = cargoDes

        helper.getView<TextView>(com.obbelix.easytransport.R.id.tvLatelyPub).text = DateUtils.getDesDate(data.createTime)

        helper.getView<TextView>(R.id.tvCargoCount).text = "交易 " + data.cargoCount
        // praiseRate is a fraction, so 0.95 shows as "好评 95.0%", with one decimal.
        helper.getView<TextView>(R.id.tvPraiseRate).text = "好评 " + "%.1f".format(data.praiseRate * 100) + "%"

        // post is a 1-based index into Constants.roleList, so post 2 shows roleList[1]; a post of
        // zero or below falls back to the first entry.
        if (data.post > 0) {
            helper.getView<TextView>(com.obbelix.easytransport.R.id.tvRoleType).text = Constants.roleList[data.post - 1]
        } else {
            helper.getView<TextView>(com.obbelix.easytransport.R.id.tvRoleType).text = Constants.roleList[0]
        }
    }

    override fun getItemRvLayoutId(): Int {
        return com.obbelix.easytransport.R.layout.item_source_rv
    }

    override fun initView() {
        super.initView()
        getTitleTextView().text = getString(com.obbelix.easytransport.R.string.no_warranty_distribution)
        getLeftButton().visibility = View.VISIBLE

        // Inflated with no parent and added as the adapter header, above the matched rows.
        val headerView = View.inflate(activity, com.obbelix.easytransport.R.layout.header_for_cargomatch, null)
        mAdapter.addHeaderView(headerView)
    }

    override fun initData() {
        // With no arguments, nothing is requested and no click handler is set.
        arguments?.let {
            val transitId = it.getString(Constants.TRANSIT_ID)
            // A missing or empty transit id closes the screen at once, with a toast and a log
            // entry.
            if (transitId.isNullOrEmpty()) {
                toast("数据有误")
                LogUtils.log(it.javaClass, "数据有误")
                finish()
                return
            }

            // A successful response replaces the whole adapter data set with response.data; fail
            // and error messages are only shown as toasts.
            APIService.get()
                .getCargoMatch(transitId)
                .ok(Observer { response ->
                    mAdapter.setNewData(response?.data)
                })
                .fail(Observer { toast(it) })
                .error(Observer { toast(it) })
                .enqueue(this)

            // Hands the tapped cargo's id, as a string under CARGO_ID, to the source-detail screen
            // in a Bundle passed with the action id.
            mAdapter.setOnItemClickListener { adapter, view, position ->
                val item = (adapter.data[position] as GoodsAllListBean)

                val args = Bundle()
                args.putString(Constants.CARGO_ID, item.id.toString())
                Navigation.findNavController(view).navigate(
                    com.obbelix.easytransport.R.id.action_MatchCargoFragment_to_sourceDetailFragment,
                    args
                )
            }
        }
    }

}
