/*
 * Provides argument-free NavDirections for the wallet screen's two actions; WalletFragment
 * navigates by the raw action ids and builds its own Bundle instead.
 */
package com.obbelix.easytransport.main.tab.my.money

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.obbelix.easytransport.R

class WalletFragmentDirections private constructor() {
    companion object {
        fun actionWalletFragmentToTransactionDetailsFragment(): NavDirections =
            ActionOnlyNavDirections(R.id.action_WalletFragment_to_TransactionDetailsFragment)

        fun actionWalletFragmentToWithdrawFragment(): NavDirections =
            ActionOnlyNavDirections(R.id.action_WalletFragment_to_WithdrawFragment)
    }
}
