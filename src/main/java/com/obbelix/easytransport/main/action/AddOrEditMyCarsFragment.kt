/*
 * A form fragment for adding a vehicle, or for editing one passed in as a CarDetail argument, and
 * then saving it with one API call. initData first loads the base lists of truck types, plate
 * colours and energy types. Only after they arrive does it prefill from any vehicle-licence OCR
 * results held by the OCR SDK, and then from the argument, so argument values overwrite OCR values
 * where both set a field. Choice fields hold display names, which addOrSaveCar maps back to codes
 * with getCode. Photos are picked and uploaded, and mCurrImage records which of two slots each
 * upload fills; in the same way, one date picker serves both date fields through mPickTextView.
 */
package com.obbelix.easytransport.main.action

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.TimePickerView
import com.obbelix.easytransport.R
import com.obbelix.easytransport.base.BaseMainFragment
import com.umeng.analytics.MobclickAgent
import com.webank.mbank.ocr.WbCloudOcrSDK
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import rex.ibaselibrary.base.dialog.BaseListChooseDialog
import rex.ibaselibrary.base.dialog.BaseTListChooseDialog
import rex.ibaselibrary.curr_pro_unique.bean.AuthCarBaseList
import rex.ibaselibrary.curr_pro_unique.bean.CarDetail
import rex.ibaselibrary.curr_pro_unique.common.Constants
import rex.ibaselibrary.http.APIHelper
import rex.ibaselibrary.http.APIService
import rex.ibaselibrary.utils.LogUtils
import rex.ibaselibrary.view.FilterAdapter
import java.io.File
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.regex.Pattern

/**
 * Every method reads and writes form fields by looking views up in the fragment's view at call
 * time, so each assumes the view exists when it runs.
 */
class AddOrEditMyCarsFragment : BaseMainFragment(){
    override fun getLayoutId(): Int {
        return R.layout.fragment_add_or_edit_my_car_auto
    }

    /**
     * URL of the vehicle photo, taken from the CarDetail argument or from the last successful
     * upload; it is sent as image on save and stays empty when no photo was set.
     */
    var mCarPhoto = ""
    /**
     * URL of the road transport certificate photo, filled and sent the same way as mCarPhoto but
     * as transitCertImage.
     */
    var mRoadTransportCertificatePhoto = ""
    var mFilterAdapter : FilterAdapter?= null

    override fun initView() {

        // Logs an analytics event each time the view is built.
        MobclickAgent.onEvent(activity,"id_my_car_add")

        view!!.findViewById<RelativeLayout>(R.id.ivLeft).setOnClickListener {
            finish(it)
        }

        view!!.findViewById<TextView>(R.id.tvDone).setOnClickListener {
            addOrSaveCar()
        }

        // mCurrImage is set before picking so that the upload result, which arrives later, knows
        // it belongs to the vehicle photo slot.
        view!!.findViewById<ImageView>(R.id.ivAddCarPhoto).setOnClickListener {
            mCurrImage = 0
            pickPhoto()
        }

        // Slot 1 routes the later upload result to the certificate image and URL.
        view!!.findViewById<ImageView>(R.id.ivAddRoadTransportCertificate).setOnClickListener {
            mCurrImage = 1
            pickPhoto()
        }

        mFilterAdapter = FilterAdapter()
        view!!.findViewById<RecyclerView>(R.id.rvFilter).adapter = mFilterAdapter
        view!!.findViewById<RecyclerView>(R.id.rvFilter).layoutManager = mFilterAdapter?.getFilterManager()
        // Seeds the filter from the adapter's current car type and choice; when the sort named 车型
        // is picked, the data is rebuilt for that option so the dependent options follow it.
        mFilterAdapter?.setNewData(getStaticData(mFilterAdapter?.carType, mFilterAdapter?.getCurrChooseStrResult(), true))
        mFilterAdapter?.mOnSelectListener = object : FilterAdapter.OnSelectListener{
            override fun onSelect(sortName: String, optionName: String) {
                if (sortName == "车型") {
                    mFilterAdapter?.setNewData(getStaticData(optionName, mFilterAdapter?.getCurrChooseStrResult(), true))
                }
            }
        }
        view!!.findViewById<TextView>(R.id.tvFilterDone).setOnClickListener {
        }
        // Reset clears the adapter's choices, empties the car type field and hides the filter
        // panel.
        view!!.findViewById<TextView>(R.id.tvFilterReset).setOnClickListener {
            mFilterAdapter?.reset()
            view!!.findViewById<TextView>(R.id.tvCarType).text = ""
            view!!.findViewById<LinearLayout>(R.id.llFilterUI).visibility = View.GONE
        }

        // The base-list pickers do nothing until initData has stored mBaseDataAll, because each is
        // guarded by a null-safe let; the chosen entry's name, not its code, goes into the field.
        view!!.findViewById<TextView>(R.id.tvCarType).setOnClickListener {
            mBaseDataAll?.truck_type?.let { _it -> showBaseListChoose(_it, it as TextView) }
        }
        view!!.findViewById<TextView>(R.id.tvLicenseColor).setOnClickListener {
            mBaseDataAll?.plate_color?.let { _it -> showBaseListChoose(_it, it as TextView) }
        }
        view!!.findViewById<TextView>(R.id.tvUseCharacter).setOnClickListener {
            // Use character choices come from the fixed local list, so this picker works even
            // before the base data loads.
            showBaseStringChoose(mUseCharacterList, it as TextView)
        }
        view!!.findViewById<TextView>(R.id.tvKeroseneType).setOnClickListener {
            mBaseDataAll?.energy_type?.let { _it -> showBaseListChoose(_it, it as TextView) }
        }
        // Both date fields share one picker; recording the tapped field in mPickTextView first
        // tells the picker's callback where to write the date.
        view!!.findViewById<TextView>(R.id.tvRegisteDate).setOnClickListener {
            mPickTextView = view!!.findViewById<TextView>(R.id.tvRegisteDate)
            mDatePickerView?.show()
        }
        view!!.findViewById<TextView>(R.id.tvIssueDate).setOnClickListener {
            mPickTextView = view!!.findViewById<TextView>(R.id.tvIssueDate)
            mDatePickerView?.show()
        }

        // The picker is built after the click handlers are attached, which is enough because they
        // read mDatePickerView only when tapped, and show is skipped while it is null.
        initStartTimePicker()
    }

    /**
     * Shows a choice dialog over base-list entries and writes the picked entry's name into
     * textView; nothing is shown once context is null.
     */
    private fun showBaseListChoose(dataList : List<AuthCarBaseList.TypeBean>, textView: TextView?) {
        context?.let {
            BaseTListChooseDialog(it, "类型选择", dataList, object : BaseTListChooseDialog.OnTextCallBack{
                override fun getText(typeBean: AuthCarBaseList.TypeBean) {
                    textView?.text = typeBean.name
                }
            }).show()
        }
    }

    /**
     * Same as showBaseListChoose, but for plain strings, where the picked string itself is
     * written.
     */
    private fun showBaseStringChoose(dataList : MutableList<String>, textView: TextView?) {
        context?.let {
            BaseListChooseDialog(it, "类型选择", dataList, object : BaseListChooseDialog.OnTextCallBack<String>{
                override fun getText(name: String) {
                    textView?.text = name
                }
            }).show()
        }
    }

    /**
     * The prefill order matters: OCR values are written first and argument values second, so the
     * argument wins for fields both set, and both steps need mBaseDataAll for code-to-name
     * lookups. On fail or error the form stays empty and the base-list pickers stay inert.
     */
    override fun initData() {
        showWaiting()
        APIService.get().getAuthCarBaseData()
            .ok {
                dismissWaiting()
                mBaseDataAll = it?.data
                initExistData()
                initIntentData()
            }.fail {
                dismissWaiting()
                toast(it)
            }.error {
                dismissWaiting()
                toast(it)
            }.enqueue(this)
    }

    /**
     * Fills the form from a CarDetail argument and keeps its id, which marks the later save as an
     * edit, and locks the plate number. Codes become names through getName, so an unknown code
     * shows as an empty field. Photos in the detail become the current URLs, so saving without new
     * uploads keeps them.
     */
    private fun initIntentData() {
        arguments?.getSerializable("CarDetail")?.let {
            val carDetail= it as CarDetail
            mCurrId = carDetail.id
            view!!.findViewById<TextView>(R.id.tvCarType).text = getName(carDetail.typeCode, mBaseDataAll?.truck_type)
            view!!.findViewById<EditText>(R.id.etLicensePlateNum).setText(carDetail.name)
            view!!.findViewById<EditText>(R.id.etLicensePlateNum).isEnabled = false
            view!!.findViewById<TextView>(R.id.tvLicenseColor).text = getName(carDetail.plateColorCode, mBaseDataAll?.plate_color)
            view!!.findViewById<EditText>(R.id.etOwner).setText(carDetail.owner)
            view!!.findViewById<TextView>(R.id.tvUseCharacter).text = carDetail.usageProperty
            view!!.findViewById<EditText>(R.id.etCarLen).setText(carDetail.length.toString())
            view!!.findViewById<EditText>(R.id.etTotalWeight).setText(carDetail.grossMass.toString())
            view!!.findViewById<EditText>(R.id.etAuthorizedLoadQuality).setText(carDetail.capacity.toString())
            view!!.findViewById<TextView>(R.id.tvRegisteDate).text = carDetail.regDate
            view!!.findViewById<TextView>(R.id.tvIssueDate).text = carDetail.issueDate
            view!!.findViewById<EditText>(R.id.etVin).setText(carDetail.vin)
            view!!.findViewById<EditText>(R.id.etLicenseStamp).setText(carDetail.issueOrg)
            view!!.findViewById<EditText>(R.id.etRoadTransportCertificate).setText(carDetail.transitCertNo)
            view!!.findViewById<EditText>(R.id.etTrailerLicensePlate).setText(carDetail.pothookNo)

            carDetail.image?.let { _it ->
                mCarPhoto = _it
                bindImage(view!!.findViewById<ImageView>(R.id.ivAddCarPhoto), _it)
            }
            carDetail.transitCertImage?.let { _it ->
                mRoadTransportCertificatePhoto = _it
                bindImage(view!!.findViewById<ImageView>(R.id.ivAddRoadTransportCertificate), _it)
            }
        }
    }

    /**
     * Prefills from the vehicle-licence OCR results held by the SDK singleton. When either result
     * is missing, both are cleared and nothing is filled, so a half-present pair never reaches the
     * form.
     */
    private fun initExistData() {
        val originalResult = WbCloudOcrSDK.getInstance().vehicleLicenseResultOriginal
        val vehicleLicenseResultTranscript = WbCloudOcrSDK.getInstance().vehicleLicenseResultTranscript
        if(originalResult == null || vehicleLicenseResultTranscript == null) {
            WbCloudOcrSDK.getInstance().vehicleLicenseResultOriginal = null
            WbCloudOcrSDK.getInstance().vehicleLicenseResultTranscript = null
            return
        }
        view!!.findViewById<TextView>(R.id.tvCarType).text = originalResult?.vehicleType
        view!!.findViewById<EditText>(R.id.etLicensePlateNum).setText(vehicleLicenseResultTranscript?.licensePlateNum)
        view!!.findViewById<EditText>(R.id.etOwner).setText(originalResult?.owner)
        // The use character is copied only when it exactly equals an entry of mUseCharacterList;
        // otherwise the field is left as it was.
        mUseCharacterList.forEach {
            originalResult?.useCharacter?.let { useCharacter ->
                if (useCharacter == it)
                    view!!.findViewById<TextView>(R.id.tvUseCharacter).text = useCharacter
            }
        }
        try{
            vehicleLicenseResultTranscript?.externalDimensions?.let {
                // The first part of the dimensions is divided by 1000 to give the length, so
                // "12000×2500×3800" shows as 12.0; a first part that is not an integer throws, is
                // caught, and leaves the field unchanged.
                if (it.contains("×"))
                    view!!.findViewById<EditText>(R.id.etCarLen).setText((it.split("×")[0].toInt() / 1000f).toString())
            }
        } catch (e:Exception){
            e.printStackTrace()
        }


        // Each energy type whose name appears in the inspection record text is written in turn, so
        // when several match, the last one in the base list wins.
        mBaseDataAll?.energy_type?.forEach{
            vehicleLicenseResultTranscript?.inspectionRecord?.let {inspectionRecord ->
                if (inspectionRecord.contains(it.name)) {
                    view!!.findViewById<TextView>(R.id.tvKeroseneType).text = it.name
                }
            }
        }


        if(vehicleLicenseResultTranscript.total.isNotEmpty()) {
            if (!vehicleLicenseResultTranscript.total.contains("-")) {
                // Strips every non-digit from the OCR weight text and divides by 1000, so a value
                // such as "4500kg" becomes "4500" and is shown as 4.5. Text containing "-" is
                // skipped, since a dash would be dropped here and leave a different number.
                // Text with no digits at all leaves the field empty.
                val total = p.matcher(vehicleLicenseResultTranscript.total).replaceAll("").trim()
                total.toFloatOrNull()?.let { view!!.findViewById<EditText>(R.id.etTotalWeight).setText(""+it/1000) }
            }
        }

        // Same handling as the gross mass above, written into the authorized load field.
        if(vehicleLicenseResultTranscript.authorizedLoadQuality.isNotEmpty()) {
            if (!vehicleLicenseResultTranscript.authorizedLoadQuality.contains("-")) {
                val total = p.matcher(vehicleLicenseResultTranscript.authorizedLoadQuality).replaceAll("").trim()
                total.toFloatOrNull()?.let { view!!.findViewById<EditText>(R.id.etAuthorizedLoadQuality).setText(""+it/1000) }
            }
        }

        view!!.findViewById<EditText>(R.id.etVin).setText(originalResult?.vin)
        view!!.findViewById<EditText>(R.id.etLicenseStamp).setText(originalResult?.licenseStamp)
        view!!.findViewById<TextView>(R.id.tvRegisteDate).text = originalResult?.registeDate
        view!!.findViewById<TextView>(R.id.tvIssueDate).text = originalResult?.issueDate
    }

    /**
     * Reads every field and requires all of them to be non-empty except the road transport
     * certificate number and the trailer plate; otherwise it toasts and sends nothing. Photos are
     * not required.
     */
    private fun addOrSaveCar() {
        val typeCode = view!!.findViewById<TextView>(R.id.tvCarType).text.toString()
        val name = view!!.findViewById<EditText>(R.id.etLicensePlateNum).text.toString()
        val plateColorCode = view!!.findViewById<TextView>(R.id.tvLicenseColor).text.toString()
        val owner = view!!.findViewById<EditText>(R.id.etOwner).text.toString()
        val usageProperty = view!!.findViewById<TextView>(R.id.tvUseCharacter).text.toString()
        val length = view!!.findViewById<EditText>(R.id.etCarLen).text.toString()
        val energyTypeCode = view!!.findViewById<TextView>(R.id.tvKeroseneType).text.toString()
        val grossMass = view!!.findViewById<EditText>(R.id.etTotalWeight).text.toString()
        val capacity = view!!.findViewById<EditText>(R.id.etAuthorizedLoadQuality).text.toString()
        val vin = view!!.findViewById<EditText>(R.id.etVin).text.toString()
        val issueOrg = view!!.findViewById<EditText>(R.id.etLicenseStamp).text.toString()
        val regDate = view!!.findViewById<TextView>(R.id.tvRegisteDate).text.toString()
        val issueDate = view!!.findViewById<TextView>(R.id.tvIssueDate).text.toString()
        val transitCertNo = view!!.findViewById<EditText>(R.id.etRoadTransportCertificate).text.toString()
        val pothookNo = view!!.findViewById<EditText>(R.id.etTrailerLicensePlate).text.toString()

        if ( typeCode.isNotEmpty() && name.isNotEmpty() && plateColorCode.isNotEmpty()
            && owner.isNotEmpty() && usageProperty.isNotEmpty() && length.isNotEmpty() && grossMass.isNotEmpty()
            && capacity.isNotEmpty() && vin.isNotEmpty() && issueOrg.isNotEmpty()
            && regDate.isNotEmpty() && issueDate.isNotEmpty() &&
            energyTypeCode.isNotEmpty()) {
            val carDetail = CarDetail()
            // mCurrId is null for a new vehicle and holds the argument's id when editing.
            carDetail.id = mCurrId
            // Names shown in the choice fields are mapped back to codes; a name absent from the
            // base list, such as raw OCR vehicle type text, is sent as -1.
            carDetail.typeCode = getCode(typeCode, mBaseDataAll?.truck_type)
            carDetail.name = name
            carDetail.plateColorCode = getCode(plateColorCode, mBaseDataAll?.plate_color)
            carDetail.owner = owner
            carDetail.usageProperty = usageProperty
            carDetail.length = length.toFloat()
            carDetail.energyTypeCode = getCode(energyTypeCode, mBaseDataAll?.energy_type)
            carDetail.grossMass = grossMass.toFloat()
            carDetail.capacity = capacity.toFloat()
            carDetail.vin = vin
            carDetail.issueOrg = issueOrg
            carDetail.regDate = regDate
            carDetail.issueDate = issueDate
            carDetail.transitCertNo = transitCertNo
            carDetail.pothookNo = pothookNo
            carDetail.image = mCarPhoto
            carDetail.transitCertImage = mRoadTransportCertificatePhoto

            // When getRequestBody yields null, the save does nothing and shows nothing; on success
            // the fragment closes.
            APIHelper.getRequestBody(carDetail)?.let { body ->
                APIService.get().addOrSaveCar(body)
                    .ok {
                        toast(getString(R.string.save_ok))
                        finish()
                    }.fail {
                        toast(it)
                    }.error {
                        toast(it)
                    }.enqueue(this)
            }
        } else {
            toast("数据填写不完整")
        }
    }

    /**
     * Linear search by exact name: returns the code of the first match, or "-1" when the list is
     * null or holds no such name.
     */
    fun getCode(key : String, dataList : List<AuthCarBaseList.TypeBean> ?) : String {
        LogUtils.log(javaClass, "$key ${dataList?.toString()}")
        dataList?.forEach {
            if (it.name.equals(key)) {
                return it.code
            }
        }
        return "-1"
    }

    /**
     * Reverse of getCode: returns the name of the first entry with this code, or an empty string
     * for a null code, a null list or no match.
     */
    fun getName(code : String?, dataList : List<AuthCarBaseList.TypeBean> ?) : String {
        code?.let {
            dataList?.forEach {
                if (it.code.equals(code)) {
                    return it.name
                }
            }
        }
        return ""
    }

    /**
     * Handles the photo picker result for PERSON_SELECT_PHOTO; only the first selected path is
     * uploaded, and an empty or missing selection does nothing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        LogUtils.log(this.javaClass, "$data", "$resultCode")
        if(requestCode == PERSON_SELECT_PHOTO) {
            data?.getStringArrayListExtra("select_result")?.let {
                if (it.size > 0 ) {
                    upLoadImage(it[0])
                }
            }
        }
    }

    /**
     * Uploads the local file as the multipart part file, together with Constants.UPLOAD_DIR as a
     * second part. On success the returned URL is stored in the slot named by mCurrImage, while
     * the image view is bound to the local path rather than the URL. The waiting dialog is
     * dismissed on every outcome.
     */
    private fun upLoadImage(image : String?) {
        showWaiting()
        val file = File(image)
        // create RequestBody instance from file
        val requestFile: RequestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file)

        // MultipartBody.Part is used to send also the actual file name
        val body: MultipartBody.Part = MultipartBody.Part.createFormData("file", file.name, requestFile)
        val dir: RequestBody = RequestBody.create(MediaType.parse("multipart/form-data"), Constants.UPLOAD_DIR)
        APIService.get().uploadImage(dir, body)
            .ok {
                val imageUrl = it.data?.imageUrl ?: ""
                // Defaults to the vehicle photo view; only mCurrImage 1 redirects to the
                // certificate view and field.
                var imgView = view!!.findViewById<ImageView>(R.id.ivAddCarPhoto)
                if(mCurrImage == 0) {
                    imgView = view!!.findViewById<ImageView>(R.id.ivAddCarPhoto)
                    mCarPhoto = imageUrl.ifEmpty { mCarPhoto }
                }
                else if(mCurrImage == 1) {
                    imgView = view!!.findViewById<ImageView>(R.id.ivAddRoadTransportCertificate)
                    mRoadTransportCertificatePhoto = imageUrl.ifEmpty { mRoadTransportCertificatePhoto }
                }
                // On an empty URL the chosen slot keeps its earlier photo URL.
                if (imageUrl.isEmpty()) {
                    toast(getString(R.string.upload_fail))
                } else {
                    if (image != null) {
                        bindImage(imgView, image)
                    }
                }
                dismissWaiting()
            }.fail {
                toast(it)
                dismissWaiting()
            }.error {
                toast(it)
                dismissWaiting()
            }.enqueue(this)
    }

    /**
     * Single date picker shared by both date fields, built once in initStartTimePicker.
     */
    var mDatePickerView : TimePickerView ?= null
    /**
     * The date field tapped last; the picker callback writes into it.
     */
    var mPickTextView: TextView? = null

    /**
     * Builds the picker limited to dates from 1970-01-01 up to the moment it is built, and opens
     * it on today; if the start date fails to parse, the range starts at now.
     */
    private fun initStartTimePicker() {
        val selectedDate = Calendar.getInstance()
        val startDate = Calendar.getInstance()
        try {
            val date = dateFormat1.parse("1970-01-01")
            startDate.time = date
        } catch (e:ParseException) {
            e.printStackTrace()
        }
        val endDate = Calendar.getInstance()
        // The picker shows year, month and day, and the date is written as yyyy-MM-dd.
        mDatePickerView = TimePickerBuilder(activity, object : OnTimeSelectListener {
            // The chosen date is formatted as yyyy-MM-dd into whichever field was tapped last; a
            // null date changes nothing.
            override fun onTimeSelect(date: Date?, v: View?) {
                date?.let {
                    LogUtils.log(it.javaClass, "year:${it.year}")
                    mPickTextView?.text = dateFormat1.format(it)
                }
            }
        })
            .setType(booleanArrayOf( true, true, true, false, false, false))
            .setLabel("", "", "", "", "", "")
            .isCenterLabel(false)
                .setTitleText("时间选择")
                .setTitleSize(20)
            .setRangDate(startDate, endDate)
            .setDate(selectedDate)
            .build()
    }

    /**
     * Id of the vehicle being edited; it stays null unless initIntentData found a CarDetail
     * argument.
     */
    var mCurrId : String? = null
    /**
     * Photo slot the next upload fills: 0 for the vehicle photo, 1 for the road transport
     * certificate.
     */
    var mCurrImage = 0
    /**
     * Fixed use character choices, used both by the picker and to accept OCR text only on an exact
     * match.
     */
    val mUseCharacterList = arrayListOf("货运", "营运", "非营运")

    // matches every non-digit character, used to strip units from OCR weights
    val regEx = "[^0-9]"
    val p = Pattern.compile(regEx)
    /**
     * Base lists from getAuthCarBaseData; null until initData succeeds, and every name and code
     * lookup depends on it.
     */
    var mBaseDataAll : AuthCarBaseList?= null
    /**
     * Format for the picker's output and its 1970-01-01 lower bound; dates prefilled from OCR or
     * from the argument keep whatever text they carried.
     */
    val dateFormat1 = SimpleDateFormat("yyyy-MM-dd")
}
