/*
 * Supplies NavDirections factories for six navigation actions that leave ChatOneFragment. Each
 * wraps a fixed action id from the com.rexpq.truck R class and passes no arguments. Callers hand
 * the result to a NavController to move to the matching destination.
 */
package com.obbelix.guest.main.chat

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

import com.rexpq.truck.R

/**
 * The private constructor blocks instances, so callers use only the companion functions.
 */
class ChatOneFragmentDirections private constructor() {
    companion object {
        fun actionChatOneFragmentToSourceDetailFragment(): NavDirections =
            ActionOnlyNavDirections(R.id.action_ChatOneFragment_to_sourceDetailFragment)

        fun actionChatOneFragmentToOrderAllFragment(): NavDirections =
            ActionOnlyNavDirections(R.id.action_ChatOneFragment_to_orderAllFragment)

        fun actionChatOneFragmentToEvaluateFragment(): NavDirections =
            ActionOnlyNavDirections(R.id.action_ChatOneFragment_to_EvaluateFragment)

        fun actionChatOneFragmentToAuthPersonalFragment(): NavDirections =
            ActionOnlyNavDirections(R.id.action_ChatOneFragment_to_AuthPersonalFragment)

        fun actionChatOneFragmentToAuthDriverLicenseFragment(): NavDirections =
            ActionOnlyNavDirections(R.id.action_ChatOneFragment_to_AuthDriverLicenseFragment)

        fun actionChatOneFragmentToOrderDetailFragment(): NavDirections =
            ActionOnlyNavDirections(R.id.action_ChatOneFragment_to_orderDetailFragment)
    }
}
