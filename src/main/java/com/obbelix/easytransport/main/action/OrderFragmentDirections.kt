/*
 * Exposes the order screen's three navigation actions as NavDirections without arguments, each
 * built from its action id: to the car-choice screen, back to the main screen, and to the
 * all-orders screen.
 */
package com.obbelix.easytransport.main.action

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.obbelix.easytransport.R

class OrderFragmentDirections private constructor() {
  companion object {
    public fun actionOrderFragmentToChooseCarFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_OrderFragment_to_ChooseCarFragment)

    public fun actionOrderFragmentPopMainFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_OrderFragment_Pop_MainFragment)

    public fun actionOrderFragmentToOrderAllFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_OrderFragment_to_OrderAllFragment)
  }
}
