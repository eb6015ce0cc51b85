/*
 * Navigation directions for the order detail screen. Each companion factory wraps one action id in
 * an ActionOnlyNavDirections, which carries no arguments, ready for NavController.navigate.
 */
package com.obbelix.easytransport.main.detail

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

import com.obbelix.easytransport.R

/**
 * The private constructor means the class is never instantiated; callers use the companion
 * functions directly.
 */
class OrderDetailFragmentDirections private constructor() {
    companion object {
        fun actionOrderDetailFragmentToEvaluateFragment(): NavDirections =
            ActionOnlyNavDirections(R.id.action_OrderDetailFragment_to_EvaluateFragment)

        fun actionOrderDetailFragmentToChatOneFragment(): NavDirections =
            ActionOnlyNavDirections(R.id.action_OrderDetailFragment_to_ChatOneFragment)

        fun orderDetailFragmentToAddFangYiCodeFragment(): NavDirections =
            ActionOnlyNavDirections(R.id.orderDetailFragment_to_AddFangYiCodeFragment)

        fun orderDetailFragmentToFangYiBaobeiFragment(): NavDirections =
            ActionOnlyNavDirections(R.id.orderDetailFragment_to_FangYiBaobeiFragment)
    }
}
