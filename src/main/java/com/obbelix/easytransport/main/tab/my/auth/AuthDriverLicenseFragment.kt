/*
 * Collects a driver's licence details and sends them to the server as a certification request.
 * initData pre-fills the form from any driver licence result held by the OCR SDK. initView wires
 * the controls: two date pickers that write into whichever TextView was tapped last, a vehicle
 * class list, and a photo picker. The picked photo comes back through onActivityResult, and
 * upLoadImage uploads it and keeps the returned URL in mImage1. authDriver checks the agreement
 * and the required fields, then posts an AuthDriverLicense that carries that URL.
 */
package com.obbelix.easytransport.main.tab.my.auth

import android.content.Intent
import android.text.TextUtils
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.lifecycle.Observer

import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.TimePickerView
import com.obbelix.easytransport.R
import com.obbelix.easytransport.base.BaseMainFragment
import com.webank.mbank.ocr.WbCloudOcrSDK

import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

import rex.ibaselibrary.activity.WebActivity
import rex.ibaselibrary.base.dialog.BaseChooseDialog
import rex.ibaselibrary.base.dialog.BaseListChooseDialog
import rex.ibaselibrary.curr_pro_unique.bean.ApiResponse
import rex.ibaselibrary.curr_pro_unique.bean.UpLoadResponse
import rex.ibaselibrary.curr_pro_unique.common.Constants
import rex.ibaselibrary.http.APIHelper
import rex.ibaselibrary.http.APIService
import rex.ibaselibrary.utils.LogUtils

/**
 * 自动识别司机证界面
 */
class AuthDriverLicenseFragment : BaseMainFragment() {

    /**
     * Chooses which image slot an upload result fills; it is set before pickPhoto and read later
     * in upLoadImage, and only 0 is handled there.
     */
    var mCurrImage = 0
    /**
     * Picker shared by the first-drive and validity-start fields; its range ends at the moment
     * initView built it.
     */
    var mDatePickerView: TimePickerView? = null
    /** The validity end date may lie in the future, so it has a picker with no upper bound. */
    var mEndDatePickerView: TimePickerView? = null
    /**
     * TextView that the next picked date is written into; both pickers' listeners read it.
     */
    var mPickTextView: TextView? = null
    /**
     * Server URL of the uploaded job certificate image; it stays empty until an upload returns a
     * non-empty URL, and authDriver sends it as jobCertImage.
     */
    var mImage1: String = ""
    var mImage2: String = ""
    /**
     * Used both to parse the picker's lower bound and to format picked dates, e.g. 5 March 2020
     * becomes "2020-03-05".
     */
    val dateFormat1 = SimpleDateFormat("yyyy-MM-dd")

    override fun getLayoutId(): Int {
        return R.layout.fragment_item_auth_driver_license_auto
    }

    override fun initView() {
        // Passing the current time as endDate stops dates after today being picked for the
        // first-drive and start dates.
        mDatePickerView = initStartTimePicker(Calendar.getInstance())
        mEndDatePickerView = initStartTimePicker(null)
        requireView().findViewById<RelativeLayout>(R.id.ivLeft).setOnClickListener {
            finish(it)
        }

        //绑定添加图片事件
        requireView().findViewById<ImageView>(R.id.ivAddPage1).setOnClickListener {
            // Must be set before pickPhoto so the uploaded URL lands in mImage1 and the preview in
            // ivAddPage1.
            mCurrImage = 0
            pickPhoto()
        }

        //绑定提交认证事件
        requireView().findViewById<TextView>(R.id.tvDone).setOnClickListener {
            authDriver()
        }

        //绑定《隐私协议》
        requireView().findViewById<TextView>(R.id.tvAgreement).setOnClickListener {
            activity?.let { activity ->
                WebActivity.start(activity, Constants.WEB_URL_TRUCK_PRIVACY_AGREEMENT)
            }
        }

        //绑定初次领证日期
        requireView().findViewById<TextView>(R.id.tvFirstDrive).setOnClickListener {
            // The first two date fields share one picker. mPickTextView records which TextView
            // receives the picked date, so it must be set before show().
            mPickTextView = requireView().findViewById(R.id.tvFirstDrive)
            mDatePickerView?.show()
        }

        //绑定有效期开始日期
        requireView().findViewById<TextView>(R.id.tvStart).setOnClickListener {
            mPickTextView = requireView().findViewById(R.id.tvStart)
            mDatePickerView?.show()
        }
        //绑定有效期结束日期
        requireView().findViewById<TextView>(R.id.tvEnd).setOnClickListener {
            mPickTextView = requireView().findViewById(R.id.tvEnd)
            mEndDatePickerView?.show()
        }
        //绑定车型选择
        requireView().findViewById<TextView>(R.id.tvCarType).setOnClickListener {
            // Without an attached context no dialog opens; the chosen class is written straight
            // into tvCarType and submitted as driverTruckType.
            context?.let { context ->
                BaseListChooseDialog(context, getString(R.string.role),
                    arrayListOf("A1", "A2", "A3", "B1", "B2", "C1", "C2", "C3"),
                    object : BaseListChooseDialog.OnTextCallBack<String> {
                        override fun getText(text: String) {
                            requireView().findViewById<TextView>(R.id.tvCarType)
                                .text = text
                        }
                    }).show()
            }
        }
    }

    /**
     * Builds a day-precision picker whose listener writes into mPickTextView, so one picker can
     * serve several fields.
     */
    private fun initStartTimePicker(endDate: Calendar?): TimePickerView {
        //判断初始日期
        val selectedDate = Calendar.getInstance()

        //setRangDate函数控制日期范围
        val startDate = Calendar.getInstance()
        // If parsing yields null, startDate stays at the current time, which would collapse the
        // range of the capped picker.
        dateFormat1.parse("1970-01-01")?.let { date ->
            startDate.time = date
        }
        // Each picker is built once in initView and reused. Its range runs from 1970-01-01 to
        // endDate; with no endDate, future dates can be chosen.
        return TimePickerBuilder(activity,
            OnTimeSelectListener { date, _ ->
                if (date != null) {
                    LogUtils.log(date::class.java, "year:" + date.year)
                    // If mPickTextView is null the picked date is dropped.
                    mPickTextView?.text = dateFormat1.format(date)
                }
            }).setType(booleanArrayOf(true, true, true, false, false, false))
            .setLabel("", "", "", "", "", "")
            .isCenterLabel(false)
            .setTitleText("时间选择")
            .setTitleSize(20)
            .setRangDate(startDate, endDate)
            .setDate(selectedDate)
            .build()
    }

    override fun initData() {
        //自动填入识别数据
        // Runs only when the OCR SDK holds a driver licence result. Otherwise every field stays
        // empty for manual entry.
        WbCloudOcrSDK.getInstance().driverLicenseResult?.let {
            LogUtils.log(it::class.java, "自动填入识别数据")
            // The OCR licence number fills etIdCard, which authDriver submits as driverLicenceNo.
            requireView().findViewById<EditText>(R.id.etAuthName).setText(it.name)
            requireView().findViewById<EditText>(R.id.etIdCard).setText(it.licenseNo)
            requireView().findViewById<TextView>(R.id.tvFirstDrive).text = it.fetchDate
            requireView().findViewById<TextView>(R.id.tvCarType).text = it.driveClass
            requireView().findViewById<EditText>(R.id.etCardFrom).setText(it.licenseStamp)
            requireView().findViewById<TextView>(R.id.tvStart).text = it.validDateFrom
            requireView().findViewById<TextView>(R.id.tvEnd).text = it.validDateTo
        }
    }

    //认证司机资格
    private fun authDriver() {
        val cbAccept = requireView().findViewById<CheckBox>(R.id.cbAccept)
        // The agreement is checked before any field is read, so an unticked box gives only this
        // toast.
        if (!cbAccept.isChecked) {
            toast("尚未同意协议")
            return
        }
        val authName = requireView().findViewById<EditText>(R.id.etAuthName).text.toString()
        val idCard = requireView().findViewById<EditText>(R.id.etIdCard).text.toString()
        val firstDrive = requireView().findViewById<TextView>(R.id.tvFirstDrive).text.toString()
        val cardStart = requireView().findViewById<TextView>(R.id.tvStart).text.toString()
        val cardEnd = requireView().findViewById<TextView>(R.id.tvEnd).text.toString()
        val cardFrom = requireView().findViewById<EditText>(R.id.etCardFrom).text.toString()
        val cardType = requireView().findViewById<TextView>(R.id.tvCarType).text.toString()
        val jobCert = requireView().findViewById<EditText>(R.id.etJobCertNo).text.toString()
        // Empty when no photo was uploaded; this does not block submission.
        val jobCertImage = mImage1

        // Only emptiness is checked, not format; issuing office, job certificate number and image
        // may be empty.
        if (authName.isEmpty() || firstDrive.isEmpty() || cardStart.isEmpty() || cardEnd.isEmpty() || cardType.isEmpty()
            || idCard.isEmpty()
        ) {
            toast("数据填写不完整")
            return
        }

        val authDriverLicense = AuthDriverLicense()
        authDriverLicense.apply {
            driverName = authName
            driverLicenceNo = idCard
            driverLicenceDate = firstDrive
            driverLicenceBeginDate = cardStart
            driverLicenceEndDate = cardEnd
            driverLicenceOrg = cardFrom
            driverTruckType = cardType
            this.jobCertNo = jobCert
            this.jobCertImage = jobCertImage
        }
        // The !! throws NullPointerException if getRequestBody returns null.
        APIHelper.getRequestBody(authDriverLicense)!!.let {
            APIService.get().authDriver(it)
                .ok(Observer { _ ->
                    toast(getString(R.string.save_ok))
                    activity?.let {
                        BaseChooseDialog(it, getString(R.string.remind),
                            it.getString(R.string.dialog_authing_tip), "",
                            it.getString(R.string.i_know),
                            object : BaseChooseDialog.OnTextCallBack {
                                override fun getText(text: String) {
                                    finishFragment()
                                }
                            }).show()
                    }
                })
                .fail(Observer { toast(it) })
                .error(Observer { toast(it) })
                .enqueue(this)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        LogUtils.log(this::class.java, "$data", "$resultCode")
        // Only the photo-pick request with a non-null intent is handled; only the first path in
        // "select_result" is uploaded, and an empty list is ignored.
        if (requestCode == PERSON_SELECT_PHOTO && data != null) {
            data.getStringArrayListExtra("select_result")?.let {
                if (it.size > 0) {
                    upLoadImage(it[0])
                }
            }
        }
    }

    private fun upLoadImage(image: String?) {
        // Each of the ok, fail and error branches calls dismissWaiting, so the waiting indicator
        // is cleared on every outcome.
        showWaiting()
        val file = File(image)
        val requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file)
        val part = MultipartBody.Part
            .createFormData("file", file.name, requestBody)
        // Sends the upload directory as a second multipart field next to the file.
        val description = RequestBody.create(MediaType.parse("multipart/form-data"), Constants.UPLOAD_DIR)

        APIService.get().uploadImage(description, part)
            .ok(Observer { response: ApiResponse<UpLoadResponse> ->
                val imageUrl: String = response.data?.imageUrl ?: ""
                var imageView: ImageView = requireView().findViewById(R.id.ivAddPage1)
                // For slot 0 the URL is stored before the emptiness check, so a failed upload
                // resets mImage1 to empty.
                if (mCurrImage == 0) {
                    mImage1 = imageUrl
                    imageView = requireView().findViewById(R.id.ivAddPage1)
                } else {
                    when (mCurrImage) {
                    }
                }
                // On success the preview shows the local file path, not the returned URL.
                if (TextUtils.isEmpty(imageUrl)) {
                    toast(getString(R.string.upload_fail))
                } else {
                    image?.let {
                        bindImage(imageView, it)
                    }
                }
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
     * Request body that authDriver fills and passes to getRequestBody; each field defaults to "",
     * and driverLicenceYear is never set by authDriver, so it is always sent empty.
     */
    inner class AuthDriverLicense {
        var driverName: String = ""
        var driverLicenceNo: String = ""
        var driverLicenceYear: String = ""
        var driverLicenceDate: String = ""
        var driverLicenceBeginDate: String = ""
        var driverLicenceEndDate: String = ""
        var driverTruckType: String = ""
        var driverLicenceOrg: String = ""
        var jobCertNo: String = ""
        var jobCertImage: String = ""
    }
}
