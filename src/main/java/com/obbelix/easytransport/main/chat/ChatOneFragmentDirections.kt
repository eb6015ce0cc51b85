/*
 * Supplies the NavDirections for every navigation action leaving the chat screen. Each factory
 * method wraps exactly one action id from R in an ActionOnlyNavDirections, so none of them carries
 * destination arguments. The private constructor makes the companion methods the only way to use
 * the class.
 */
package com.obbelix.easytransport.main.chat

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

import com.obbelix.easytransport.R

/**
 * 聊天页面
 */
class ChatOneFragmentDirections private constructor() {
  companion object {
    /**
     * ActionOnlyNavDirections returns an empty argument bundle, so any ids a destination needs
     * must be supplied some other way.
     */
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
