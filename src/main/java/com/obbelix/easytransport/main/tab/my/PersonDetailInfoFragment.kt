/*
 * Shows and edits the signed-in user's profile: avatar, nickname, sex, self-introduction, bound
 * phone and the two verification states. Each resume checks the login again and reloads the
 * profile through getUserInfo. bindUI then copies the response into the views and into the fields
 * that saveInfo later posts back. A new avatar comes back through onActivityResult, is uploaded at
 * once, and its URL is held for the save. Tapping the driving-licence status runs an OCR order,
 * reports it finished and then moves to the licence screen.
 */
package com.obbelix.easytransport.main.tab.my

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.navigation.Navigation
import androidx.navigation.fragment.findNavController

import com.obbelix.easytransport.R
import com.obbelix.easytransport.base.BaseMainFragment

import com.webank.mbank.ocr.WbCloudOcrSDK

import java.io.File

import kotlinx.android.synthetic.main.fragment_item_person_info.*

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

import rex.ibaselibrary.base.dialog.BaseChooseDialog
import rex.ibaselibrary.base.dialog.BaseListChooseDialog
import rex.ibaselibrary.cloudface.OcrUtils
import rex.ibaselibrary.curr_pro_unique.bean.ApiResponse
import rex.ibaselibrary.curr_pro_unique.bean.BaseEventInfo
import rex.ibaselibrary.curr_pro_unique.bean.SimpleUserSave
import rex.ibaselibrary.curr_pro_unique.bean.UserData
import rex.ibaselibrary.curr_pro_unique.common.Constants
import rex.ibaselibrary.curr_pro_unique.common.EventConstants
import rex.ibaselibrary.http.APIHelper
import rex.ibaselibrary.http.APIService
import rex.ibaselibrary.test.TestUtils
import rex.ibaselibrary.utils.AccountUtils
import rex.ibaselibrary.utils.LogUtils

class PersonDetailInfoFragment : BaseMainFragment() {

    /**
     * 0 for male and 1 for female; bindUI or the sex dialog sets it, and it is sent as the sex on
     * save.
     */
    var mLastSex=0
    var mLastRole=0
    /**
     * URL of the avatar posted as head on save; it stays empty until a loaded profile with a head
     * or a successful upload fills it.
     */
    var mLastChoosePhoto = "";
    /**
     * Set once an upload succeeds and never cleared here, so reloads keep the uploaded avatar for
     * the rest of this fragment's life.
     */
    var mPickedPhoto = false

    override fun initView() {
        civIcon.setOnClickListener {
            pickPhoto(true)
        }
        ivLeft.setOnClickListener {
            finish(it)
        }
        tvSave.setOnClickListener {
            saveInfo();
        }

        // The status is read back from the label text, so this relies on getStatus having set the
        // same strings; only the unverified or failed states open the personal verification
        // screen.
        tvPersonalAuthStatus.setOnClickListener{
            it as TextView
            val currStatus= it.text.toString()
            if(getString(R.string.auth_pass)!=currStatus&&currStatus!=getString(R.string.auth_ing)) {
                Navigation.findNavController(it).navigate(R.id.action_PersonDetailInfoFragment_to_AuthPersonalFragment)
            }else{
                toast(currStatus)
            }
        }

        // A passed status shows a toast, an in-progress status shows a dialog, and any other state
        // starts the licence OCR.
        tvDriveAuthStatus.setOnClickListener{
            it as TextView
            val currStatus= it.text.toString()
            if(getString(R.string.auth_pass)==currStatus){
                toast(currStatus)
                return@setOnClickListener
            }

            if(currStatus==getString(R.string.auth_ing)){
                activity?.run{
                    BaseChooseDialog(this, getString(R.string.remind),getString(R.string.dialog_authing_tip), "", getString(R.string.i_know)).show()
                }
                return@setOnClickListener
            }
            goOcr(it)
         }

        tvSex.setOnClickListener {
            context?.also { context->
                BaseListChooseDialog(context, getString(R.string.sex),
                    arrayListOf<String>("男", "女"),
                    object : BaseListChooseDialog.OnTextCallBack<String> {
                        override fun getText(text: String) {
                            tvSex.text = text
                            // The first option maps to 0 and any other text to 1, matching how
                            // bindUI reads sex.
                            if(text=="男"){
                                mLastSex=0
                            }else{
                                mLastSex=1
                            }
                        }

                    }).show()
            }

        }

      rlBindPhone.setOnClickListener {
          Navigation.findNavController(it).navigate(R.id.action_PersonDetailInfoFragment_to_BindPhoneFragment)
        }
    }

    /**
     * Fetches an OCR order and runs the OCR SDK on the licence side with it; only the SDK's
     * completion callback reports the order and navigates.
     */
    private fun goOcr(view: View) {
        APIService.get().getDriverLicenseOcrOrder()
            .ok(Observer {
                it?.data?.let { data ->
                    LogUtils.log(this.javaClass,"getDriverLicenseOcrOrder:"+data)
                    TestUtils.getInstance().addInfo("getDriverLicenseOcrOrder:"+data)
                    OcrUtils(activity!!).startOcr(
                        data,
                        WbCloudOcrSDK.WBOCRTYPEMODE.WBOCRSDKTypeDriverLicenseSide
                    ) {
                        // The finish report and the navigation are not chained, so the screen
                        // changes after 800 ms whatever ocrFinish answers.
                        uploadOcrSuccess(data.orderNo)
                        LogUtils.log(this.javaClass,"跳转认证详情："+view.toString())
                        view?.postDelayed(Runnable {
                            findNavController().navigate(R.id.action_PersonDetailInfoFragment_to_AuthDriverLicenseFragment)
                        }, 800)
                    }
                }
            })
            .fail(Observer {
                toast(it)
            })
            .error(Observer {
                toast(it)
            })
            .enqueue(this)
    }

    /**
     * Only success is logged; failure and error are ignored, so the user sees nothing if the
     * report fails.
     */
    internal fun uploadOcrSuccess(orderNo: String) {
        APIService.get().ocrFinish(orderNo)
            .ok(Observer {
                LogUtils.log(this.javaClass,"OCR上传成功")
            })
            .fail(Observer {
            })
            .error(Observer {
            })
            .enqueue(this)
    }

    /**
     * A logged-out user gets a toast and the screen closes instead of loading.
     */
    override fun initData() {
        if(AccountUtils.isLogin()){
            getSelfInfo()
            return
        }
        toast(getString(R.string.login_out_date))
        finish(ivLeft)
    }

    private fun getSelfInfo() {
        APIService.get().getUserInfo()
            .ok(Observer {
                bindUI(it)
            })
            .fail(Observer {
                toast(it)
            })
            .error(Observer {
                toast(it)
            })
            .enqueue(this)
    }

    /**
     * Reloading here refreshes the verification labels after returning from the verification or
     * phone screens. It also overwrites unsaved edits: sex always, and nickname and introduction
     * whenever the response carries them.
     */
    override fun onResume() {
        super.onResume()
        initData()
    }

    private fun saveInfo(){
        val newNickName = etNickName.text.toString().trim()
        if(TextUtils.isEmpty(newNickName)){
            toast("昵称不能为空")
            return
        }
        // Trimming comes first, so only inner spaces reach this check: " a b " becomes "a b" and
        // is rejected, while " ab " is saved as "ab".
        if(newNickName.contains(" ")){
            toast("昵称不能有空格")
            return
        }
        val newIntro = etSelfIntro.text.toString().trim()
        val saveInfo = SimpleUserSave()
        saveInfo.token = AccountUtils.getToken()
        saveInfo.sex = mLastSex
        saveInfo.nickname = newNickName
        // Sends the loaded or uploaded avatar URL, or an empty string if neither exists.
        saveInfo.head = mLastChoosePhoto
        saveInfo.signature = newIntro
        saveInfo.post = mLastRole
        // If no request body can be built, nothing is sent and no message appears.
        APIHelper.getRequestBody(saveInfo)?.also { requestBody->
            APIService.get().saveUserInfo(requestBody)
                .ok(Observer {
                    // 通知其他页面资料已更新
                    updateEventInfo(BaseEventInfo(EventConstants.UPDATE_INFO, ""))
                    toast(getString(R.string.save_ok))
                    finish()
                })
                .fail(Observer {
                    toast(it)
                })
                .error(Observer {
                    toast(it)
                })
                .enqueue(this)
        }
    }

    private fun  bindUI(response: ApiResponse<UserData>?){
        response?.data?.also {data->
            // A photo uploaded on this screen stays, even when the reload answers after it.
            if (mPickedPhoto) {
                civIcon.bindImage(mLastChoosePhoto)
            } else if(!TextUtils.isEmpty(data.head)){
                civIcon.bindImage(data.head)
                mLastChoosePhoto= data.head
            }else{
                civIcon.setImageResource(R.mipmap.icon_head_default)
            }
            data.nickname?.also{
                etNickName.setText(it)
            }


            // Any value other than 0, such as 2, is shown and saved as female.
            if(data.sex==0){
                tvSex.setText(R.string.male)
                mLastSex=0
            }else{
                tvSex.setText(R.string.female)
                mLastSex=1
            }

            if(!TextUtils.isEmpty(data.signature)){
               etSelfIntro.setText(data.signature)
            }
            // A null phone leaves the label empty.
            tvBindPhone.text=data.phone ?: ""
            tvPersonalAuthStatus.text=getStatus(data.auth.idCardStatus)
            tvDriveAuthStatus.text=getStatus(data.auth.driverStatus)
        }
    }

    /**
     * Maps the server's status codes to labels; null, empty and unknown codes all read as
     * unverified, so "-1" gives the failed label and "2" the unverified one.
     */
    private fun getStatus(originalStatus:String?):String{
        return when(originalStatus){
            ""->{
                getString(R.string.auth_un)
            }
            "1"->{
                getString(R.string.auth_pass)
            }
            "0"->{
                getString(R.string.auth_ing)
            }
            "-1"->{
                getString(R.string.auth_fail)
            }
            else->{
            getString(R.string.auth_un)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        LogUtils.log(this.javaClass,data.toString(),resultCode.toString())
        // Only the first path in the returned selection is uploaded; an empty or missing list does
        // nothing.
        if(requestCode==PERSON_SELECT_PHOTO){
           data?.also {
               it.getStringArrayListExtra("select_result")?.let { list ->
                   if (list.size > 0) {
                       upLoadImage(list[0])
                   }
               }
           }
        }
    }

    /**
     * Posts the file as a multipart part named "file" under its own file name, with the upload
     * directory sent as a second part.
     */
    private fun upLoadImage(image:String){
        showWaiting()
        val file = File(image)

        val requestFile:RequestBody = RequestBody.create(
            MediaType.parse("multipart/form-data"),
            file)

        val body =
            MultipartBody.Part.createFormData("file", file.getName(), requestFile);

        val descriptionString =
            RequestBody.create(
                MediaType.parse("multipart/form-data"),Constants.UPLOAD_DIR);

        APIService.get().uploadImage(descriptionString,body)
            .ok(Observer{ t->
                // An upload with no URL keeps the avatar there was.
                val imageUrl = t.data?.imageUrl?:""
                if(TextUtils.isEmpty(imageUrl)){
                    toast(getString(R.string.upload_fail))
                }else{
                    mLastChoosePhoto = imageUrl
                    mPickedPhoto = true
                    civIcon.bindImage(mLastChoosePhoto)
                }

                // The waiting dialog is dismissed in each of the three callbacks, so it closes
                // whichever way the request ends.
                dismissWaiting()
            })
            .fail(Observer{
                toast(it)
                dismissWaiting()
            })
            .error(Observer{
                toast(it)
                dismissWaiting()
            }).enqueue(this)
    }

    override fun getLayoutId()= R.layout.fragment_item_person_info
}
