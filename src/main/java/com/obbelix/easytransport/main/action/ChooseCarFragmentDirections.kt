/*
 * Gives a typed navigation action from the car-choice screen to the add-or-edit car screen, using
 * the same action id as ChooseCarFragment.
 */
package com.obbelix.easytransport.main.action

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

import com.obbelix.easytransport.R

class ChooseCarFragmentDirections private constructor() {
    companion object {
        fun actionChooseCarFragmentToAddOrEditMyCarsFragment(): NavDirections =
            ActionOnlyNavDirections(R.id.action_ChooseCarFragment_to_AddOrEditMyCarsFragment)
    }
}
