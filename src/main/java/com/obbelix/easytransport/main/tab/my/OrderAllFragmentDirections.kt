/*
 * Provides argument-free navigation directions from the order list. One factory leads to the order
 * detail screen and one to the chat screen, and each wraps only an action id.
 */
package com.obbelix.easytransport.main.tab.my

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.obbelix.easytransport.R

class OrderAllFragmentDirections private constructor() {
  companion object {
    fun actionOrderAllFragmentToOrderDetailFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_orderAllFragment_to_orderDetailFragment)

    fun actionOrderAllFragmentToChatOneFragment(): NavDirections =
            ActionOnlyNavDirections(R.id.action_orderAllFragment_to_ChatOneFragment)
  }
}
