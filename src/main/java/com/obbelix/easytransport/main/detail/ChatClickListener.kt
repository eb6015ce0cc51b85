/*
 * Click handler that moves from the order detail screen to the one-to-one chat screen through the
 * fragment's nav controller. It passes the detail user's id as a string and the bean's full name
 * description.
 */
package com.obbelix.easytransport.main.detail

import android.view.View

import com.obbelix.easytransport.R
import com.obbelix.easytransport.main.chat.ChatOneFragment

import androidx.navigation.fragment.findNavController

import rex.ibaselibrary.curr_pro_unique.bean.OfferDetail

class ChatClickListener(
    private val bean: OfferDetail.UserBean,
    private val fragment: OrderDetailFragment,
    private val detail: OfferDetail
) : View.OnClickListener {
    override fun onClick(v: View?) {
        // This needs the fragment to be attached, because activity!! throws when there is no
        // activity at click time.
        ChatOneFragment.start(
            fragment.findNavController(),
            R.id.action_OrderDetailFragment_to_ChatOneFragment,
            "${detail.user.id}", bean.fullNameDes, "", "订单详情",
            fragment.activity!!
        )
    }
}
