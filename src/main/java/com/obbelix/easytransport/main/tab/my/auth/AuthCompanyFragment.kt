/*
 * Collects a company's licence type, role, name and a licence photo, then submits them for
 * authentication. Choosing a photo uploads it at once, and the server URL is kept in
 * mLastChoosePhoto. Submitting reads the form plus that URL, so an upload must succeed before
 * saveAuth passes validation. On success a dialog is shown whose button closes the fragment.
 */
package com.obbelix.easytransport.main.tab.my.auth

import android.content.Intent
import android.view.View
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

import rex.ibaselibrary.base.dialog.BaseChooseDialog
import rex.ibaselibrary.curr_pro_unique.common.Constants
import rex.ibaselibrary.http.APIService
import rex.ibaselibrary.utils.LogUtils

class AuthCompanyFragment : BaseMainFragment() {

    /**
     * Remote URL of the last uploaded licence image; stays empty until an upload returns one.
     */
    var mLastChoosePhoto = ""

    override fun initView() {
        requireView()
            .findViewById<RelativeLayout>(R.id.ivLeft)
            .setOnClickListener {
                finish(it)
            }

        requireView()
            .findViewById<ImageView>(R.id.ivBusinessLicense)
            .setOnClickListener {
                pickPhoto()
            }

        requireView()
            .findViewById<TextView>(R.id.tvDone)
            .setOnClickListener {
                saveAuth()
            }
    }

    override fun initData() {

    }

    private fun saveAuth() {


        val corpLicenceType = requireView().findViewById<TextView>(R.id.tvBusinessLicense).text.toString()
        val corpRole = requireView().findViewById<TextView>(R.id.tvRole).text.toString()
        val corpName = requireView().findViewById<EditText>(R.id.etCompanyName).text.toString()

        // Every field and the uploaded URL must be non-empty, otherwise nothing is sent.
        if (corpLicenceType.isEmpty() || corpRole.isEmpty() || corpName.isEmpty() || mLastChoosePhoto.isEmpty()) {
            toast("数据填写不完整")
            return
        }

        AuthCorp().apply {
            this.corpLicenceType = corpLicenceType
            this.corpRole = corpRole
            this.corpLicenceImage = mLastChoosePhoto
            this.corpName = corpName
        }

        // Sends the values read above straight to the request; the AuthCorp object built just
        // before is not used by this call.
        APIService.get()
            .authCorp(corpLicenceType, corpRole, corpName, mLastChoosePhoto)
            .ok(Observer {
                toast(getString(R.string.save_ok))

                activity?.let {
                    BaseChooseDialog(
                        it,
                        getString(R.string.remind),
                        getString(R.string.dialog_authing_tip),
                        "",
                        getString(R.string.i_know),
                        object : BaseChooseDialog.OnTextCallBack {
                            // Whatever text the dialog reports, the fragment is closed.
                            override fun getText(text: String) {
                                finishFragment()
                            }
                        }
                    ).show()
                }

            })
            .fail {
                toast(it)
            }
            .error {
                toast(it)
            }
            .enqueue(this)
    }

    override fun getLayoutId() = R.layout.fragment_item_auth_company

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        LogUtils.log(javaClass, "$data","$resultCode")
        // Only a result with request code PERSON_SELECT_PHOTO and non-null data is handled.
        if (requestCode == PERSON_SELECT_PHOTO && data != null) {
            val photoPaths = data.getStringArrayListExtra("select_result")
            // Elvis binds tighter than the comparison, so a null list counts as size 0; for
            // example, one path gives 1 > 0 and uploads that first path.
            if (photoPaths?.size ?: 0 > 0) {
                upLoadImage(photoPaths!![0])
            }
        }
    }

    /**
     * Uploads the local file as form part "file" alongside the upload directory, showing a waiting
     * indicator until any outcome.
     */
    private fun upLoadImage(image: String) {
        showWaiting()

        val file = File(image)
        val requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file)
        val body = MultipartBody.Part.createFormData("file", file.name, requestFile)
        val dir = RequestBody.create(MediaType.parse("multipart/form-data"), Constants.UPLOAD_DIR)

        APIService.get()
            .uploadImage(dir, body)
            .ok(Observer {
                // A response without data stores an empty string, which later blocks saveAuth.
                mLastChoosePhoto = it.data?.imageUrl ?: ""
                val ivBusinessLicense = requireView().findViewById<ImageView>(R.id.ivBusinessLicense)

                // Shows the local file in the licence view, not the remote URL.
                image?.let { bindImage(ivBusinessLicense, it) }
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


    /**
     * Plain holder for the four form values sent by saveAuth.
     */
    inner class AuthCorp {
        var corpLicenceType = ""
        var corpLicenceImage = ""
        var corpRole = ""
        var corpName = ""
    }

}
