/*
 * Click handler that calls the user only when the order's phoneAllow is 1, tagging the call with
 * the fragment's transit id. Any other value shows a remind dialog with the guest-disturb message
 * and an acknowledge button.
 */
package com.obbelix.easytransport.main.detail

import android.view.View

import com.obbelix.easytransport.R

import rex.ibaselibrary.base.dialog.BaseChooseDialog
import rex.ibaselibrary.curr_pro_unique.bean.OfferDetail

class PhoneOrRemindClickListener(
    private val bean: OfferDetail.UserBean,
    private val fragment: OrderDetailFragment,
    private val detail: OfferDetail // 根据订单拿到 allow_phone信息
) : View.OnClickListener {
    override fun onClick(v: View?) {
        // A phoneAllow of 0, or any value other than 1, takes the else branch. Under 1, a null
        // phone does nothing.
        if (detail.phoneAllow == 1) {
            bean.phone?.let { it ->
                fragment.callPhone(it, fragment.mTransitId)
            }
        } else {
            // If the fragment has no activity, no dialog is shown.
            fragment.activity?.let {
                BaseChooseDialog(
                    it,
                    it.getString(R.string.remind),
                    it.getString(R.string.guest_disturb),
                    "",
                    it.getString(R.string.i_know)
                ).show()
            }
        }
    }
}
