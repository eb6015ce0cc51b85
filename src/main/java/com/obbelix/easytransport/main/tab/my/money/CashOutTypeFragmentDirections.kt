/*
 * Supplies NavDirections for the action from the cash-out type list to the add screen. The private
 * constructor leaves only the companion factory.
 */
package com.obbelix.easytransport.main.tab.my.money

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

import com.obbelix.easytransport.R

class CashOutTypeFragmentDirections private constructor() {
    companion object {
        fun actionCashOutTypeFragmentToAddCashOutTypeFragment(): NavDirections = ActionOnlyNavDirections(R.id.action_CashOutTypeFragment_to_AddCashOutTypeFragment)
    }
}
