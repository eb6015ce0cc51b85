/*
 * Navigation directions for the source detail screen, with one factory per action to the
 * OrderFragment, ChatOneFragment, guestDetailFragment and AuthPersonalFragment destinations. Each
 * factory returns an ActionOnlyNavDirections holding the action id and no arguments.
 */
package com.obbelix.easytransport.main.detail

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

import com.obbelix.easytransport.R

/**
 * The private constructor means the class is never instantiated; callers use the companion
 * factories directly.
 */
class SourceDetailFragmentDirections private constructor() {
    companion object {
        fun actionSourceDetailFragmentToOrderFragment(): NavDirections =
            ActionOnlyNavDirections(R.id.action_sourceDetailFragment_to_OrderFragment)

        fun actionSourceDetailFragmentToChatOneFragment(): NavDirections =
            ActionOnlyNavDirections(R.id.action_sourceDetailFragment_to_ChatOneFragment)

        fun actionSourceDetailFragmentToGuestDetailFragment(): NavDirections =
            ActionOnlyNavDirections(R.id.action_sourceDetailFragment_to_guestDetailFragment)

        fun actionSourceDetailFragmentToAuthPersonalFragment(): NavDirections =
            ActionOnlyNavDirections(R.id.action_sourceDetailFragment_to_AuthPersonalFragment)
    }
}
