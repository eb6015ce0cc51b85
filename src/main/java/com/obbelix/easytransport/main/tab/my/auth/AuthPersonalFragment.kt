/*
 * Collects a name, ID number and two ID card photos, and submits them only after a face
 * verification succeeds. Picking a photo uploads it and keeps the returned URL in mPosImage or
 * mNegImage. Tapping done stores an AuthPerson and requests a verification order, which
 * SaveAuthObserver verifies before calling authHttpFinish. That call reports the finish, then
 * submitIdCard sends mAuthPerson and AuthHttpFinishObserver closes the screen. One waiting dialog
 * spans the face check and both later requests, and every failure path dismisses it.
 */
package com.obbelix.easytransport.main.tab.my.auth

import android.content.Intent
import android.text.TextUtils
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.lifecycle.Observer

import com.obbelix.easytransport.R
import com.obbelix.easytransport.base.BaseMainFragment

import java.io.File

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

import rex.ibaselibrary.activity.WebActivity
import rex.ibaselibrary.curr_pro_unique.bean.ApiResponse
import rex.ibaselibrary.curr_pro_unique.bean.AuthData
import rex.ibaselibrary.curr_pro_unique.bean.UpLoadResponse
import rex.ibaselibrary.curr_pro_unique.common.Constants
import rex.ibaselibrary.http.APIHelper
import rex.ibaselibrary.http.APIService
import rex.ibaselibrary.utils.LogUtils

class AuthPersonalFragment : BaseMainFragment() {

    // 0 = front side of the ID card, 1 = back side
    var mCurrImage = 0
    /**
     * Remote URLs of the uploaded front and back photos, set by upLoadImage and read when saveAuth
     * builds AuthPerson.
     */
    var mPosImage = ""
    var mNegImage = ""
    /**
     * The identity data of the current attempt; it is submitted once the face verification has finished.
     */
    var mAuthPerson: AuthPerson? = null

    override fun initView() {
        this.requireView().findViewById<RelativeLayout>(R.id.ivLeft).setOnClickListener { finish(it) }
        // Each photo slot sets mCurrImage before picking, because upLoadImage reads it only when
        // the upload answers, to decide which side the URL belongs to.
        this.requireView().findViewById<ImageView>(R.id.ivPosAdd).setOnClickListener {
            mCurrImage = 0
            pickPhoto()
        }
        this.requireView().findViewById<ImageView>(R.id.ivNegAdd).setOnClickListener {
            mCurrImage = 1
            pickPhoto()
        }
        this.requireView().findViewById<TextView>(R.id.tvDone).setOnClickListener {
            saveAuth()
        }

        this.requireView().findViewById<TextView>(R.id.tvAgreement).setOnClickListener {
            activity?.run {
                WebActivity.start(this, Constants.WEB_URL_TRUCK_PRIVACY_AGREEMENT)
            }
        }
    }

    /**
     * The photo URLs are copied as they stand now, so an upload that finishes later does not
     * change this attempt's AuthPerson. mAuthPerson must be set before the request, because
     * submitIdCard reads it after the face check.
     */
    private fun saveAuth() {
        val cardName = this.requireView().findViewById<EditText>(R.id.etAuthName).text.toString()
        val cardNo = this.requireView().findViewById<EditText>(R.id.etID).text.toString()

        if (cardName.isNotEmpty() && cardNo.isNotEmpty()) {
            val authPerson = AuthPerson()
            authPerson.idCardName = cardName
            authPerson.idCardNo = cardNo
            authPerson.idCardImageA = mPosImage
            authPerson.idCardImageB = mNegImage
            mAuthPerson = authPerson

            APIService.get()
                    .getUserAuthFaceid()
                    .ok(SaveAuthObserver<Any>(this, cardName, cardNo))
                    .fail { toast(it) }
                    .error { toast(it) }
                    .enqueue(this)
        } else {
            // If either field is empty, no request is sent and only a toast is shown.
            toast("数据填写不完整")
        }
    }

    /**
     * SaveAuthObserver calls this once the face check passes. It reports the order as finished and
     * moves on to submitIdCard only on success, keeping the waiting dialog up in between.
     */
    internal fun authHttpFinish(orderNo: String) {
        APIService.get()
                .AuthFaceidFinish(orderNo)
                .ok { submitIdCard() }
                .fail {
                    dismissWaiting()
                    toast(it)
                }
                .error {
                    dismissWaiting()
                    toast(it)
                }
                .enqueue(this)
    }

    /**
     * Sends the name, ID number and photo URLs of this attempt; the waiting dialog is still up.
     */
    private fun submitIdCard() {
        // The request body is built from mAuthPerson, which saveAuth assigned before the face
        // check started.
        APIService.get()
                .authIdcard(APIHelper.getRequestBody(mAuthPerson)!!)
                .ok(AuthHttpFinishObserver<Any>(this))
                .fail {
                    dismissWaiting()
                    toast(it)
                }
                .error {
                    dismissWaiting()
                    toast(it)
                }
                .enqueue(this)
    }

    /**
     * Prefills the name and ID number from the server. Each field is set only when its value is
     * non-null, so a missing one leaves the input untouched.
     */
    override fun initData() {
        APIService.get()
                .getAuthInfo()
                .ok(Observer<ApiResponse<AuthData>> {
                    if (it != null) {
                        if (it.data != null) {
                            var idCardNo = it.data.idCardNo
                            if (idCardNo != null) {
                                requireView().findViewById<EditText>(R.id.etID).setText(idCardNo)
                            }
                            var idCardName = it.data.idCardName
                            if (idCardName != null) {
                                requireView().findViewById<EditText>(R.id.etAuthName).setText(idCardName)
                            }
                        }
                    }
                })
                .fail { toast(it) }
                .error { toast(it) }
                .enqueue(this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        LogUtils.log(javaClass, data.toString(), resultCode.toString())

        // Only the first path in the "select_result" list is used; a null intent or an empty list
        // uploads nothing.
        if (requestCode == PERSON_SELECT_PHOTO && data != null) {
            val photoResult = data.getStringArrayListExtra("select_result")
            if (photoResult != null && photoResult.size > 0) {
                upLoadImage(photoResult[0])
            }
        }
    }

    /**
     * Sends the local file as the "file" part, with Constants.UPLOAD_DIR as a second part, and
     * keeps the waiting dialog up until the answer arrives.
     */
    private fun upLoadImage(image: String) {
        showWaiting()

        val file = File(image)
        val requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file)
        val body = MultipartBody.Part.createFormData("file", file.name, requestBody)

        val dir = RequestBody.create(
                MediaType.parse("multipart/form-data"),
                Constants.UPLOAD_DIR
        )

        APIService
            .get()
            .uploadImage(dir, body)
                .ok(Observer<ApiResponse<UpLoadResponse>> {
                    // A missing URL becomes an empty string, which is still written to the current
                    // slot and then triggers the upload-failed toast.
                    val imageUrl: String = it.data?.imageUrl ?: ""

                    var currImageView = requireView().findViewById<ImageView>(R.id.ivPosAdd)
                    // For example, after tapping the back slot mCurrImage is 1, so the URL goes to
                    // mNegImage and the local file is shown in ivNegAdd.
                    if (mCurrImage == 0) {
                        mPosImage = imageUrl
                        currImageView = requireView().findViewById<ImageView>(R.id.ivPosAdd)
                    } else if (mCurrImage == 1) {
                        mNegImage = imageUrl
                        currImageView = requireView().findViewById<ImageView>(R.id.ivNegAdd)
                    }

                    if (TextUtils.isEmpty(imageUrl)) {
                        toast(getString(R.string.upload_fail))
                    } else if (image != null) {
                        bindImage(currImageView, image)
                    }

                    dismissWaiting()
                })
                .fail {
                    toast(it)
                    dismissWaiting()
                }
                .error {
                    toast(it)
                    dismissWaiting()
                }
                .enqueue(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_item_auth_personal
    }

    /**
     * Holds the four values that submitIdCard turns into the request body.
     */
    inner class AuthPerson {
        var idCardName = ""
        var idCardNo = ""
        var idCardImageA = ""
        var idCardImageB = ""
    }
}
