/*
 * Shows a message tab as a list of eight placeholder rows, each with the same test image and a
 * "99+" unread badge. The base fragment owns the adapter and title bar, and builds rows from the
 * layout given by getItemRvLayoutId; initData sets up the header and fills the data, and
 * convertView binds each row.
 */
package com.obbelix.easytransport.main.tab

import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.obbelix.easytransport.base.BaseRvMainFragment
import com.obbelix.easytransport.R

import rex.ibaselibrary.curr_pro_unique.common.Constants
import rex.ibaselibrary.view.MessageTipView

class MsgFragment : BaseRvMainFragment<String>() {
    override fun initData() {
        getTitleTextView().text = getString(R.string.msg)
        getLeftButton().visibility = View.GONE
        // Eight identical entries give eight rows; convertView never reads the string values, so
        // only the count matters.
        mAdapter.setNewData(arrayListOf("1", "1", "1", "1", "1", "1", "1", "1"))
        mAdapter.onItemClickListener =
            BaseQuickAdapter.OnItemClickListener { _, _, _ -> }
    }

    override fun convertView(helper: BaseViewHolder, data: String) {
        // The row icon id comes from the com.rexpq.truck R class, while the other ids come from
        // com.obbelix.easytransport.R.
        bindImage(helper.getView(com.rexpq.truck.R.id.civIcon), Constants.TEST_IMAGE)
        //设置消息提示
        helper.getView<MessageTipView>(R.id.tipNewNum).visibility = View.VISIBLE
        // The badge text is fixed, whatever the row data.
        helper.getView<MessageTipView>(R.id.tipNewNum).setText("99+")
    }

    override fun getItemRvLayoutId(): Int = R.layout.item_message_rv

}
