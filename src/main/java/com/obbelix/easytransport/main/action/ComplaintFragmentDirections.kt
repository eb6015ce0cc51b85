/*
 * Builds the argument-free navigation action from the complaint screen to the submit-success
 * screen.
 */
package com.obbelix.easytransport.main.action

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.obbelix.easytransport.R

class ComplaintFragmentDirections private constructor() {
  companion object {
    fun actionComplaintFragmentToSubmitOkFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_ComplaintFragment_to_SubmitOkFragment)
  }
}
