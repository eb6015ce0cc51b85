/*
 * Shows the paged list of bills with fee type, date, bill number and amount, grouped under month
 * headers. The base class supplies the adapter, the page counter mPage and the row layout from
 * getItemRvLayoutId. initData fetches page mPage: page 1 replaces the list and later pages append.
 * convertView binds each row and decides its header by comparing months with the row above it in
 * the adapter data.
 */
package com.obbelix.easytransport.main.tab.my.money

import android.view.View
import android.widget.TextView

import com.chad.library.adapter.base.BaseViewHolder
import com.obbelix.easytransport.R
import com.obbelix.easytransport.base.BaseRvMainFragment

import rex.ibaselibrary.curr_pro_unique.bean.BillDetail
import rex.ibaselibrary.http.APIService
import rex.ibaselibrary.utils.DateUtils

class TransactionDetailsFragment : BaseRvMainFragment<BillDetail>() {

    override fun convertView(helper: BaseViewHolder, data: BillDetail) {
        helper.getView<TextView>(R.id.tvFeeType).text = data.typeName.toString()
        helper.getView<TextView>(R.id.tvFeeOrderNum).text =
            DateUtils.getBillDate(data.createTime) + " | " + data.billNo
        helper.getView<TextView>(R.id.tvFeeNum).text = data.feeYuan.toString()

        // Show a month header on the first bill and on each bill whose month differs from the one
        // above it, however the rows are bound.
        val month = DateUtils.getBillMonth(data.createTime)
        // indexOf matches by equality, so two equal bills share the first one's index. A bill not
        // found gives -1, which also shows a header.
        val index = mAdapter.data.indexOf(data)
        // For bills in months 3, 3, 2, the first row shows a header, the second hides it, and the
        // third shows one.
        if (index <= 0 || DateUtils.getBillMonth(mAdapter.data[index - 1].createTime) != month) {
            helper.getView<TextView>(R.id.tvTopMonth).visibility = View.VISIBLE
            // The month value is shown plus one, so 0 displays as "1月".
            helper.getView<TextView>(R.id.tvTopMonth).text = (month + 1).toString() + "月"
        } else {
            helper.getView<View>(R.id.tvTopMonth).visibility = View.GONE
        }
    }


    override fun initView() {
        super.initView()

        // Inflated without a parent and used by the adapter when the bill list is empty.
        mAdapter.emptyView = View.inflate(context, R.layout.empty_view_money, null)



    }

    override fun getItemRvLayoutId() = R.layout.item_transaction_details

    override fun initData() {
        getTitleTextView().text = getString(R.string.transaction_details)
        getLeftButton().visibility = View.VISIBLE

        APIService.get().billList(mPage).ok {
            // Page 1 means a fresh load, so earlier rows are discarded instead of duplicated.
            if (mPage == 1) {
                mAdapter.setNewData(it.data)
            } else {
                mAdapter.addData(it.data)
            }
        }.fail {
            toast(it)
        }.error {
            toast(it)
        }.enqueue(this)


    }


}
