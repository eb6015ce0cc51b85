/*
 * Supplies navigation actions that leave the main fragment's destination. Each factory wraps one
 * action id from the navigation graph in an ActionOnlyNavDirections, so none of them carries
 * arguments; screens reached this way get their data by other means. Callers pass the result to a
 * NavController's navigate, which resolves the id against the current destination.
 */
package com.obbelix.easytransport

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

/**
 * The private constructor blocks instances; the factories are reached only through the companion
 * object.
 */
class MainFragmentDirections private constructor() {
    companion object {
        /**
         * navigate throws IllegalArgumentException when this action id is not defined for the
         * current destination, so it must be called while mainFragment is showing.
         */
        fun actionMainFragmentToOrderAllFragment(): NavDirections {
          return ActionOnlyNavDirections(R.id.action_mainFragment_to_orderAllFragment)
        
        }
        
        fun actionMainFragmentToSettingFragment(): NavDirections {
          return ActionOnlyNavDirections(R.id.action_mainFragment_to_settingFragment)
        
        }
        
        /**
         * Resource ids are spelled with mixed case (LoginFragment here, orderAllFragment above)
         * and must match the graph exactly.
         */
        fun actionMainFragmentToLoginFragment(): NavDirections {
          return ActionOnlyNavDirections(R.id.action_mainFragment_to_LoginFragment)
        
        }
        
        fun actionMainFragmentToMatchingEditAddressFragment(): NavDirections {
          return ActionOnlyNavDirections(R.id.action_mainFragment_to_MatchingEditAddressFragment)
        
        }
        
        fun actionMainFragmentToPersonInfoFragment(): NavDirections {
          return ActionOnlyNavDirections(R.id.action_mainFragment_to_PersonInfoFragment)
        
        }
        
        fun actionMainFragmentToMyCarsFragment(): NavDirections {
          return ActionOnlyNavDirections(R.id.action_mainFragment_to_MyCarsFragment)
        
        }
        
        /**
         * Like every factory here, it returns a new directions object on each call.
         */
        fun actionMainFragmentToSourceDetailFragment(): NavDirections {
          return ActionOnlyNavDirections(R.id.action_mainFragment_to_sourceDetailFragment)
        
        }
        
        fun actionMainFragmentToOrderDetailFragment(): NavDirections {
          return ActionOnlyNavDirections(R.id.action_mainFragment_to_orderDetailFragment)
        
        }
        
        fun actionMainFragmentToGuestDetailFragment(): NavDirections {
          return ActionOnlyNavDirections(R.id.action_mainFragment_to_guestDetailFragment)
        
        }
        
        fun actionMainFragmentToAddFriendGuestFragment(): NavDirections {
          return ActionOnlyNavDirections(R.id.action_mainFragment_to_AddFriendGuestFragment)
        
        }
        
        fun actionMainFragmentToWalletFragment(): NavDirections {
          return ActionOnlyNavDirections(R.id.action_mainFragment_to_WalletFragment)
        
        }
        
        fun actionMainFragmentToConsignmentPartFragment(): NavDirections {
          return ActionOnlyNavDirections(R.id.action_mainFragment_to_ConsignmentPartFragment)
        
        }
        
        /**
         * No arguments are attached, so the target fragment receives no chat partner through these
         * directions.
         */
        fun actionMainFragmentToChatOneFragment(): NavDirections {
          return ActionOnlyNavDirections(R.id.action_mainFragment_to_ChatOneFragment)
        
        }
        
        fun actionMainFragmentToMatchCargoFragment(): NavDirections {
          return ActionOnlyNavDirections(R.id.action_mainFragment_to_MatchCargoFragment)
        
        }
        
        fun actionMainFragmentToComplaintFragment(): NavDirections {
          return ActionOnlyNavDirections(R.id.action_mainFragment_to_ComplaintFragment)
        
        }
        
        fun actionMainFragmentToAuthPersonalFragment(): NavDirections {
          return ActionOnlyNavDirections(R.id.action_mainFragment_to_AuthPersonalFragment)
        
        }
        
        fun actionMainFragmentToAuthDriverLicenseFragment(): NavDirections {
          return ActionOnlyNavDirections(R.id.action_mainFragment_to_AuthDriverLicenseFragment)
        
        }
        
        fun actionMainFragmentToAddFangYiCodeFragment(): NavDirections {
          return ActionOnlyNavDirections(R.id.action_mainFragment_to_AddFangYiCodeFragment)
        
        }
        
        /**
         * A new action added to the graph from mainFragment needs a matching factory here to be
         * reachable this way.
         */
        fun actionMainFragmentToFangYiBaobeiFragment(): NavDirections {
          return ActionOnlyNavDirections(R.id.action_mainFragment_to_FangYiBaobeiFragment)
        
        }
    }
}
