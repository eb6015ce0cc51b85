/*
 * Collects company verification data (licence type, role, company name and a licence photo) and
 * sends it to the server. A tap on the licence image starts pickPhoto, whose result arrives in
 * onActivityResult. That path uploads the first chosen file and stores the returned URL in
 * mLastChoosePhoto. saveAuth then requires all four values to be non-empty before calling
 * authCorp. On success a dialog appears, and its button closes the fragment. The photo upload must
 * therefore succeed before saving can go through.
 */
package com.obbelix.guest.main.tab.my.auth

import android.content.Intent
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
import rex.ibaselibrary.http.APIHelper
import rex.ibaselibrary.http.APIService
import rex.ibaselibrary.utils.LogUtils

class AuthCompanyFragment : BaseMainFragment() {


    /**
     * Holds the server URL of the uploaded licence image, not the local path; it stays "" until an
     * upload succeeds.
     */
    var mLastChoosePhoto: String = ""

    override fun initView() {
        requireView().findViewById<RelativeLayout>(R.id.ivLeft)
            .setOnClickListener { finish(it) }
        requireView().findViewById<ImageView>(R.id.ivBusinessLicense)
            .setOnClickListener { pickPhoto() }
        requireView().findViewById<TextView>(R.id.tvDone).setOnClickListener { saveAuth() }
    }


    /**
     * 保存认证信息
     */
    private fun saveAuth() {
        val license = requireView().findViewById<TextView>(R.id.tvBusinessLicense).text.toString()
        val role = requireView().findViewById<TextView>(R.id.tvRole).text.toString()
        val companyName = requireView().findViewById<EditText>(R.id.etCompanyName).text.toString()
        val image = mLastChoosePhoto
        // If any text field is blank or no image has been uploaded, a toast is shown and no
        // request is made.
        if (license.isEmpty() || role.isEmpty() || companyName.isEmpty()|| image.isEmpty())toast("数据填写不完整")
        else {
            val corp = AuthCorp().apply {
                corpLicenceImage = image
                corpLicenceType = license
                corpName = companyName
                corpRole = role
            }
            // The request is sent only when getRequestBody returns non-null; the four values
            // themselves go to authCorp as separate arguments.
            APIHelper.getRequestBody(corp)?.let {
                APIService.get().authCorp(corp.corpLicenceType, corp.corpRole, corp.corpName, corp.corpLicenceImage)
                    .ok(Observer {
                        toast(getString(R.string.save_ok))
                        // The dialog needs a host activity; if the fragment has been detached,
                        // only the toast is shown.
                        if (activity != null) {
                            BaseChooseDialog(
                                activity!!,
                                getString(R.string.remind),
                                getString(R.string.dialog_authing_tip),
                                "", getString(R.string.i_know),
                                object : BaseChooseDialog.OnTextCallBack {
                                    // The dialog's button closes the fragment whatever text it
                                    // reports.
                                    override fun getText(text: String) {
                                        finishFragment()
                                    }
                                }
                            ).show()
                        }
                    }).fail(Observer { toast(it) })
                    .error(Observer { toast(it) })
                    .enqueue(this)
            }
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        LogUtils.log(javaClass, "$data", "$resultCode")
        // A null data Intent is ignored; from the "select_result" list only the first path is
        // uploaded.
        if (requestCode == PERSON_SELECT_PHOTO && data != null) {
            val photoPaths = data.getStringArrayListExtra("select_result")
            if (photoPaths != null && photoPaths.size > 0) {
                upLoadImage(photoPaths[0])
            }
        }
    }


    private fun upLoadImage(image: String) {
        //上传图片
        showWaiting()
        val file = File(image)
        val requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file)
        // The image is sent as the multipart part "file" under its own file name, and the target
        // folder goes as a second part.
        val filePart = MultipartBody.Part.createFormData("file", file.name, requestFile)
        val dir = RequestBody.create(MediaType.parse("multipart/form-data"), Constants.UPLOAD_DIR)
        APIService.get().uploadImage(dir, filePart)
            .ok(Observer {
                // A response without imageUrl leaves this empty, so saveAuth keeps rejecting the
                // form.
                mLastChoosePhoto = it.data?.imageUrl.orEmpty()
                val view = requireView().findViewById<ImageView>(R.id.ivBusinessLicense)
                // The preview shows the local file, while the server URL is kept only in
                // mLastChoosePhoto.
                image.let { it1 -> bindImage(view, it1) }
                // Each of the three outcomes dismisses the waiting indicator, so it never stays on
                // screen after the call finishes.
                dismissWaiting()
            })
            .fail(Observer {
                toast(it)
                dismissWaiting()
            })
            .error(Observer {
                toast(it)
                dismissWaiting()
            })
            .enqueue(this)
    }

    /**
     *  授权参数
     */
    inner class AuthCorp {
        /**
         * All fields start as "" and are filled in by saveAuth just before sending.
         */
        var corpLicenceType = ""
        var corpLicenceImage = ""
        var corpRole = ""
        var corpName = ""
    }

    override fun getLayoutId(): Int = R.layout.fragment_item_auth_company

    override fun initData() {

    }

}
