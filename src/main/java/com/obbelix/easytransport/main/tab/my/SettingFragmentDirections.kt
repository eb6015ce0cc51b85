/*
 * Offers a typed navigation action from the settings screen to the complaint screen, wrapping the
 * action id without arguments.
 */
package com.obbelix.easytransport.main.tab.my

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

import com.obbelix.easytransport.R

class SettingFragmentDirections private constructor() {
    companion object {
        fun actionSettingFragmentToComplaintFragment(): NavDirections = ActionOnlyNavDirections(R.id.action_settingFragment_to_ComplaintFragment)
    }
}
