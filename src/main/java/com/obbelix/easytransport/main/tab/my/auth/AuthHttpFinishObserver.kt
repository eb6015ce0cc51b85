/*
 * Ends the identity flow once the ID card data is accepted: it hides the waiting dialog, shows a
 * saved toast, then shows a reminder dialog whose button closes the fragment.
 */
package com.obbelix.easytransport.main.tab.my.auth

import androidx.lifecycle.Observer

import com.obbelix.easytransport.R

import rex.ibaselibrary.base.dialog.BaseChooseDialog
import rex.ibaselibrary.curr_pro_unique.bean.ApiResponse

internal class AuthHttpFinishObserver<T>(private val fragment: AuthPersonalFragment) : Observer<ApiResponse<Any>> {

    override fun onChanged(response: ApiResponse<Any>?) {
        fragment.dismissWaiting()
        fragment.toast(fragment.getString(R.string.save_ok))

        // If the fragment has no activity, no dialog appears and the fragment stays open.
        fragment.activity?.run {
            val chooseDialog = BaseChooseDialog(this, getString(R.string.remind), getString(R.string.dialog_authing_tip), "",
                    getString(R.string.i_know),
                    object : BaseChooseDialog.OnTextCallBack {
                        override fun getText(text: String) {
                            fragment.finishFragment()
                        }
                    })
            chooseDialog.show()
        }
    }
}
