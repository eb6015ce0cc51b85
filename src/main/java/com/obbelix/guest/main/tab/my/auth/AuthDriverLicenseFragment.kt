/*
 * Collects a driver's name, licence years and two licence photos, then submits them as a driver
 * authentication request. Tapping either add-photo image records which slot is being filled and
 * calls pickPhoto; onActivityResult uploads the first returned path, and the upload callback
 * stores the server URL in mImage1 or mImage2 by that slot and previews the local file in the
 * matching view. authDriver posts only when the agreement box is checked and both URLs are set.
 * mCurrImage is state shared between the click handlers and the asynchronous upload callback.
 */
package com.obbelix.guest.main.tab.my.auth

import android.content.Intent
import android.text.TextUtils
import android.widget.CheckBox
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
import rex.ibaselibrary.base.dialog.BaseChooseDialog
import rex.ibaselibrary.curr_pro_unique.bean.ApiResponse
import rex.ibaselibrary.curr_pro_unique.bean.UpLoadResponse
import rex.ibaselibrary.curr_pro_unique.common.Constants
import rex.ibaselibrary.http.APIHelper
import rex.ibaselibrary.http.APIService
import rex.ibaselibrary.utils.LogUtils

/*司机证*/
class AuthDriverLicenseFragment : BaseMainFragment() {
    /**
     * Slot the next upload fills: 0 for the first page, 1 for the second. It is read when the
     * response arrives, so tapping the other slot before then sends the result there.
     */
    var mCurrImage: Int = 0
    /**
     * URL of the first page photo; stays empty until an upload returns one, and is reset to empty
     * if a later upload for this slot returns none.
     */
    var mImage1: String = ""
    var mImage2: String = ""

    override fun getLayoutId(): Int {
        return R.layout.fragment_item_auth_driver_license
    }

    override fun initData() {
    }

    override fun initView() {
        requireView().findViewById<RelativeLayout>(R.id.ivLeft).setOnClickListener {
            finish(it)
        }
        requireView().findViewById<ImageView>(R.id.ivAddPage1).setOnClickListener {
            mCurrImage = 0
            pickPhoto()
        }
        requireView().findViewById<ImageView>(R.id.ivAddPage2).setOnClickListener {
            mCurrImage = 1
            pickPhoto()
        }
        requireView().findViewById<TextView>(R.id.tvDone).setOnClickListener {
            authDriver()
        }
        requireView().findViewById<TextView>(R.id.tvAgreement).setOnClickListener {
            activity?.let { it1 -> WebActivity.start(it1, Constants.WEB_URL_CARGO_PRIVACY_AGREEMENT) }
        }

    }

    /**
     * The agreement is checked before the photos, so an unchecked box is reported even when photos
     * are missing; name and age are sent as typed, even if empty.
     */
    private fun authDriver(){
        val check = requireView().findViewById<CheckBox>(R.id.cbAccept)
        val etName = requireView().findViewById<EditText>(R.id.etAuthName)
        val name = etName.text.toString()
        val etDriverAge = requireView().findViewById<EditText>(R.id.etDriAge)
        val age = etDriverAge.text.toString()
        if (!check.isChecked){
            toast("尚未同意协议")
            return
        }
        if (mImage1.isNotEmpty() && mImage2.isNotEmpty()){
            val authDriver = AuthDriverLicense()
            authDriver.driverName = name
            authDriver.driverLicenceYear = age
            authDriver.driverLicenceImageA = mImage1
            authDriver.driverLicenceImageB = mImage2

            val body = APIHelper.getRequestBody(authDriver)
            // When no body can be built, nothing is sent and no message is shown.
            if (body != null){
                APIService.get().authDriver(body)
                    .ok(Observer{
                        toast(getString(R.string.save_ok))
                        activity?.let {
                            BaseChooseDialog(
                                it,
                                it.getString(R.string.remind),
                                it.getString(R.string.dialog_authing_tip),
                                "",
                                it.getString(R.string.i_know),
                                object : BaseChooseDialog.OnTextCallBack{
                                    // Whatever text the dialog passes back, the fragment closes.
                                    override fun getText(text: String) {
                                        finishFragment()
                                    }
                                }
                            ).show();
                        }
                    })
                    .fail(Observer{toast(it)})
                    .error(Observer { toast(it) })
                    .enqueue(this)
            }
        }else{
            toast("数据填写不完整")
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        LogUtils.log(
            this@AuthDriverLicenseFragment.javaClass,
            data.toString(),
            resultCode.toString())
        // Only the first selected path is uploaded; any further selections are ignored.
        if (requestCode == PERSON_SELECT_PHOTO && null != data) {
            val result: ArrayList<String>? = data.getStringArrayListExtra("select_result")
            if (null != result && result.size > 0) {
                upLoadImage(result.get(0))
            }
        }
    }

    private fun upLoadImage(image: String?) {
        showWaiting()
        val file = File(image)
        val requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file)
        val part = MultipartBody.Part.createFormData("file", file.name, requestFile)
        // The upload directory travels as its own form part next to the file part.
        val dir = RequestBody.create(MediaType.parse("multipart/form-data"), Constants.UPLOAD_DIR)
        APIService.get().uploadImage(dir, part)
            .ok(Observer<ApiResponse<UpLoadResponse>> {
                var url = it?.data?.imageUrl
                // A missing URL becomes empty, which still overwrites the current slot and is then
                // reported as an upload failure below.
                if (url == null) url = ""
                // Default target when mCurrImage is neither 0 nor 1; in that case no URL field is
                // updated.
                var currImageView = requireView().findViewById<ImageView>(R.id.ivAddPage1)
                if (mCurrImage == 0){
                    mImage1 = url
                    currImageView = requireView().findViewById<ImageView>(R.id.ivAddPage1)
                }else if(mCurrImage == 1){
                    mImage2 = url
                    currImageView = requireView().findViewById<ImageView>(R.id.ivAddPage2)
                }
                if (TextUtils.isEmpty(url)) {
                    toast(getString(R.string.upload_fail))
                } else {
                    // The preview shows the local file path, not the uploaded URL.
                    image?.let {
                        bindImage(currImageView, it)
                    }
                }
                // The waiting indicator is dismissed in each of the ok, fail and error callbacks,
                // so it closes whatever the outcome.
                dismissWaiting()
            })
            .fail(Observer { toast(it); dismissWaiting() })
            .error(Observer { toast(it); dismissWaiting() })
            .enqueue(this)
    }

    /**
     * 司机认证提交信息
     */
    inner class AuthDriverLicense{
        var driverName = ""
        var driverLicenceYear = ""
        var driverLicenceImageA = ""
        var driverLicenceImageB = ""
    }
}
