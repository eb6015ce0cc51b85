/*
 * Wraps the action from the cargo-match screen to the source-detail screen as a NavDirections that
 * carries no arguments.
 */
package com.obbelix.easytransport.main.action

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.obbelix.easytransport.R

class MatchCargoFragmentDirections private constructor() {
  companion object {
    public fun actionMatchCargoFragmentToSourceDetailFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_MatchCargoFragment_to_sourceDetailFragment)
  }
}
