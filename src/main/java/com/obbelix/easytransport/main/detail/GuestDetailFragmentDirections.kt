/*
 * Supplies argument-free NavDirections for the two navigation actions that leave the guest detail
 * screen, each wrapping one action id in ActionOnlyNavDirections.
 */
package com.obbelix.easytransport.main.detail

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

import com.obbelix.easytransport.R

/**
 * 对方的页面
 */
class GuestDetailFragmentDirections private constructor() {
  companion object {
    /**
     * GuestDetailFragment itself navigates with the raw action id and a bundle, not through this
     * method.
     */
    fun actionGuestDetailFragmentToSourceDetailFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_guestDetailFragment_to_sourceDetailFragment)

    fun actionGuestDetailFragmentToChatOneFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_guestDetailFragment_to_ChatOneFragment)
  }
}
