/*
 * Lets the user pick a photo, uploads it as multipart form data and previews it, then on Done
 * posts the returned URL with the transit id and type to the health-image endpoint. initData reads
 * the type and transit id from arguments and closes the screen when the type is missing. mImage is
 * the state shared between the upload callback and the Done handler, so Done does nothing useful
 * until an upload has produced a URL. On a positive response code, a dialog shows the recognized
 * test time and hours. Confirming the dialog posts an UPDATE_INFO event and finishes.
 */
package com.obbelix.easytransport.main.action.sbfangyi

import android.content.Intent
import android.text.TextUtils
import com.bumptech.glide.Glide
import com.obbelix.easytransport.R
import com.obbelix.easytransport.base.BaseMainFragment
import java.io.File
import kotlinx.android.synthetic.main.fragment_item_add_fangyi.*
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import rex.ibaselibrary.base.dialog.BaseChooseDialog
import rex.ibaselibrary.curr_pro_unique.bean.BaseEventInfo
import rex.ibaselibrary.curr_pro_unique.common.Constants
import rex.ibaselibrary.curr_pro_unique.common.EventConstants
import rex.ibaselibrary.http.APIHelper
import rex.ibaselibrary.http.APIService
import rex.ibaselibrary.utils.LogUtils

class AddFangYiCodeFragment : BaseMainFragment() {

    /**
     * This is filled from arguments in initData, where -1 marks a missing or invalid type.
     */
    var mType: Int = 0
    var mTransitId: String? = null
    /**
     * This holds the URL returned by uploadImage and is empty until then; an upload response
     * without a URL resets it to empty, which blocks Done again.
     */
    var mImage: String = ""

    override fun getLayoutId(): Int {
        return R.layout.fragment_item_add_fangyi
    }

    override fun initView() {
        ivLeft.setOnClickListener {
            finish(it)
        }
        rlChooseImage.setOnClickListener {
            pickPhoto()
        }
        tvDone.setOnClickListener {
            if (TextUtils.isEmpty(mImage)) {
                toast("请选择图片")
                return@setOnClickListener
            }
            var transitHealthCode = TransitHealthCode()
            transitHealthCode.url = mImage
            transitHealthCode.transitId = mTransitId
            transitHealthCode.type = mType

            // If getRequestBody returns null, the let is skipped and nothing is sent.
            val requestBody: RequestBody? = APIHelper.getRequestBody(transitHealthCode)
            requestBody?.let { it1 ->
                APIService.get().saveHealthImage(it1)
                    .ok {
                        // A positive code is treated as success, and the message combines data's
                        // formatted time description with its testHours.
                        if (it.code > 0) {
                            activity?.let {it2 ->
                                val msg = "核酸时间：" + it.data.getFormatTimeDes() + "\n 核酸小时：" + it.data.testHours
                                // This runs when the dialog button is pressed, posting an
                                // UPDATE_INFO event with an empty payload before closing the
                                // screen.
                                val titleBack: BaseChooseDialog.OnTextCallBack = object : BaseChooseDialog.OnTextCallBack {
                                    override fun getText(text: String) {
                                        updateEventInfo(
                                            BaseEventInfo(
                                                EventConstants.UPDATE_INFO,
                                                ""
                                            )
                                        )
                                        finish()
                                    }

                                }
                                BaseChooseDialog(
                                    it2,
                                    "识别结果",
                                    msg,
                                    "",
                                    it2.getString(R.string.i_know),
                                    titleBack
                                ).show()
                            }
                        } else {
                            // A failure response shows both toasts only when msg is non-null;
                            // otherwise nothing is shown.
                            it.msg?.let { it3 ->
                                toast(it3)
                                toast("上传失败")
                            }
                        }
                    }
                    .fail {
                        toast(it)
                    }
                    .error {
                        toast(it)
                    }
                    .enqueue(this)
            }
        }
    }

    class SimpleHealthCode {
        var url = ""
    }
    class TransitHealthCode {
        var url = ""
        var transitId: String? = null
        var type = 0
    }

    override fun initData() {
        // This falls back to -1 both when there are no arguments and when the key is absent.
        mType = arguments?.getInt(Constants.TYPE, -1) ?: -1
        mTransitId = arguments?.getString(Constants.TRANSIT_ID)
        if (mType < 0) {
            toast("类型错误")
            finish()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        LogUtils.log(javaClass, data.toString(), resultCode.toString())
        // Only PERSON_SELECT_PHOTO results are handled, and presence of data and the
        // "select_result" list decides whether to continue rather than resultCode. Only the first
        // path is uploaded.
        if (requestCode == PERSON_SELECT_PHOTO) {
            data?.let {
                val resultPhotos = it.getStringArrayListExtra("select_result")
                resultPhotos?.let {
                    if (resultPhotos.size > 0) {
                        upLoadImage(resultPhotos[0])
                    }
                }
            }
        }
    }

    private fun upLoadImage(imgPath: String){
        showWaiting()
        val file = File(imgPath)
        // The file goes in the form field "file" under its own name, and a second part carries
        // Constants.UPLOAD_DIR as the target directory.
        val requestFile: RequestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file)
        val body = MultipartBody.Part.createFormData("file", file.getName(), requestFile)
        val dir: RequestBody = RequestBody.create(MediaType.parse("multipart/form-data"), Constants.UPLOAD_DIR)
        APIService.get().uploadImage(dir, body).ok {
            // A missing data object or a missing imageUrl both yield an empty string.
            val urlImg = it.data?.imageUrl ?: ""
            mImage = urlImg
            if (TextUtils.isEmpty(mImage)) {
                toast(getString(R.string.upload_fail))
            } else {
                activity?.let {
                    // Glide refuses to start a load for a destroyed activity, so the preview is
                    // skipped in that case.
                    if (!it.isDestroyed) {
                        // The preview is sized to the image view's current width and height.
                        Glide.with(it).load(urlImg).override(it.ivPushedCode.width, it.ivPushedCode.height).into(it.ivPushedCode)
                    }
                }
            }
            // Each of the three branches calls dismissWaiting, so the indicator from showWaiting
            // closes on every outcome.
            dismissWaiting()
        }.fail {
            toast(it)
            dismissWaiting()
        }.error {
            toast(it)
            dismissWaiting()
        }.enqueue(this)
    }
}
