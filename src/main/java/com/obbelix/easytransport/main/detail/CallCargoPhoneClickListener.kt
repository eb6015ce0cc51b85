/*
 * Click handler that asks the fragment to call the user's phone, tagged with the fragment's cargo
 * id; if the phone is null, the click does nothing.
 */
package com.obbelix.easytransport.main.detail

import android.view.View

import rex.ibaselibrary.curr_pro_unique.bean.OfferDetail

class CallCargoPhoneClickListener(
    private val bean: OfferDetail.UserBean,
    private val fragment: OrderDetailFragment,
    private val detail: OfferDetail
) : View.OnClickListener {
    override fun onClick(v: View?) {
        bean.phone?.let { it -> fragment.callPhone(it, fragment.mCargoId) }
    }
}
