/*
 * Supplies navigation directions from the personal detail screen to personal authentication,
 * driver license authentication and phone binding. Each factory wraps one action id in an
 * ActionOnlyNavDirections, so no arguments travel with it. The private constructor leaves the
 * companion functions as the only way to get these directions.
 */
package com.obbelix.easytransport.main.tab.my

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.obbelix.easytransport.R

class PersonDetailInfoFragmentDirections private constructor() {
  companion object {
    fun actionPersonDetailInfoFragmentToAuthPersonalFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_PersonDetailInfoFragment_to_AuthPersonalFragment)

    fun actionPersonDetailInfoFragmentToAuthDriverLicenseFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_PersonDetailInfoFragment_to_AuthDriverLicenseFragment)

    fun actionPersonDetailInfoFragmentToBindPhoneFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_PersonDetailInfoFragment_to_BindPhoneFragment)
  }
}
