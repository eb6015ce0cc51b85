/*
 * On click, asks the user to check the order in a remind dialog with cancel and confirm texts,
 * then has the fragment run checkInfoFee.
 */
package com.obbelix.easytransport.main.detail

import android.view.View

import com.obbelix.easytransport.R

import rex.ibaselibrary.base.dialog.BaseChooseDialog
import rex.ibaselibrary.curr_pro_unique.bean.TransitConfirmReq

class ConfirmClickListener(
    private val fragment: OrderDetailFragment
) : View.OnClickListener {
    override fun onClick(v: View?) {
        val data = TransitConfirmReq()
        data.truckId = fragment.mData?.truckId?.toString()
        data.transitId = fragment.mTransitId
        // While the fragment has no activity, no dialog is shown and nothing further happens.
        fragment.activity?.let {
            BaseChooseDialog(it, it.getString(R.string.remind), "请仔细核对订单信息，无误后点击确认", "取消", "确认",
                object : BaseChooseDialog.OnTextCallBack {
                    // getText is the dialog's callback into this flow; the text it receives is
                    // ignored, and only the fee check is triggered.
                    override fun getText(text: String) {
                        fragment.checkInfoFee()
                    }
                }
            ).show()
        }
    }
}
