/*
 * Builds navigation directions for the car list screen; its single factory returns an action that
 * carries no arguments.
 */
package com.obbelix.easytransport.main.tab.my

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.obbelix.easytransport.R

class MyCarsFragmentDirections private constructor() {
  companion object {
    fun actionMyCarsFragmentToAddOrEditMyCarsFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_MyCarsFragment_to_addOrEditMyCarsFragment)
  }
}
