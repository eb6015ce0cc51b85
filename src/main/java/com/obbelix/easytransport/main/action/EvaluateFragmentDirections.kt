package com.obbelix.easytransport.main.action

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.obbelix.easytransport.R

/**
 * Only exposes a factory for the single action to the complaint destination.
 */
class EvaluateFragmentDirections private constructor() {
  companion object {
    /**
     * Carries no arguments; the fragment passes its own bundle when navigating instead.
     */
    fun actionEvaluateFragmentToComplaintFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_EvaluateFragment_to_ComplaintFragment)
  }
}
