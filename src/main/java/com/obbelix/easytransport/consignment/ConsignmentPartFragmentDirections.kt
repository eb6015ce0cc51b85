/*
 * Provides the argument-free navigation action from ConsignmentPartFragment to the detail
 * destination; the class itself cannot be instantiated.
 */
package com.obbelix.easytransport.consignment

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

import com.rexpq.truck.R

class ConsignmentPartFragmentDirections private constructor() {
    companion object {
        fun actionConsignmentPartFragmentToDetail(
        ): NavDirections =
            ActionOnlyNavDirections(R.id.action_ConsignmentPartFragment_to_Detail)
    }
}
