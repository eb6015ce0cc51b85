/*
 * Builds argument-free NavDirections for the same action id that AddFriendGuestFragment uses to
 * reach the guest detail screen.
 */
package com.obbelix.easytransport.main.action

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

import com.obbelix.easytransport.R

class AddFriendGuestFragmentDirections private constructor() {
    companion object {
        fun actionAddFriendGuestFragmentToGuestDetailFragment(): NavDirections =
            ActionOnlyNavDirections(R.id.action_AddFriendGuestFragment_to_guestDetailFragment)
    }
}
