/*
 * Supplies an argument-free NavDirections for moving from withdraw to the cash-out type picker;
 * WithdrawFragment navigates with the raw action id instead.
 */
package com.obbelix.easytransport.main.tab.my.money

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.obbelix.easytransport.R

class WithdrawFragmentDirections private constructor() {
    companion object {
        fun actionWithdrawFragmentToCashOutTypeFragment(): NavDirections =
            ActionOnlyNavDirections(R.id.action_WithdrawFragment_to_CashOutTypeFragment)
    }
}
