/*
 * Starts the face verification for an order returned by the server, using the name and ID number
 * typed on the form, and routes the outcome back to AuthPersonalFragment.
 */
package com.obbelix.easytransport.main.tab.my.auth

import androidx.lifecycle.Observer

import rex.ibaselibrary.cloudface.FaceVerifyUtils
import rex.ibaselibrary.curr_pro_unique.bean.AhtuFaceidOrder
import rex.ibaselibrary.curr_pro_unique.bean.ApiResponse
import rex.ibaselibrary.test.TestUtils

internal class SaveAuthObserver<T>(private val fragment: AuthPersonalFragment, private val cardName: String, private val cardNo: String) : Observer<ApiResponse<AhtuFaceidOrder>> {

    override fun onChanged(response: ApiResponse<AhtuFaceidOrder>?) {
        // If the response or its order is null, nothing happens and no waiting dialog is shown.
        if (response != null) {
            if (response.data != null) {
                // The order's name and ID fields are overwritten with the form values before
                // verification starts.
                response.data.personName = cardName
                response.data.idCard = cardNo

                TestUtils.getInstance().addInfo("getUserAuthFaceid:${response.data}")

                val verifyUtils = FaceVerifyUtils(fragment.activity)
                fragment.showWaiting()
                verifyUtils.startAhtuFace(response.data, object : FaceVerifyUtils.OnAuthCallBack {

                    // On success the flow continues through authHttpFinish, and the waiting dialog
                    // stays up until that chain ends.
                    override fun ok() {
                        val orderNo = response.data.orderNo
                        fragment.authHttpFinish(orderNo)
                    }

                    override fun fail(msg: String?) {
                        fragment.dismissWaiting()
                        if (msg != null) {
                            fragment.toast(msg)
                        }
                    }
                })
            }
        }
    }
}
