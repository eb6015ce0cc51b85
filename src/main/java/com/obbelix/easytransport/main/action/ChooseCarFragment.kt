/*
 * Shows the driver's reviewed cars as a single-choice list and, when the bottom button is tapped,
 * sends the picked car back as an event. onResume reloads the list through getNewData, which
 * filters the cars, sets the button label and preselects a lone car. The item click listener keeps
 * one isChoose flag set and stores the pick in lastChooseCar. When the adapter holds no cars, the
 * same button instead fetches an OCR order and runs vehicle licence OCR. It then reports
 * completion through uploadOcrSuccess and navigates to the add-or-edit car screen.
 */
package com.obbelix.easytransport.main.action

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.navigation.Navigation
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.obbelix.easytransport.R
import com.obbelix.easytransport.base.BaseMainFragment
import com.webank.mbank.ocr.WbCloudOcrSDK

import rex.ibaselibrary.cloudface.OcrUtils
import rex.ibaselibrary.curr_pro_unique.bean.BaseEventInfo
import rex.ibaselibrary.curr_pro_unique.bean.CarDetail
import rex.ibaselibrary.curr_pro_unique.common.EventConstants
import rex.ibaselibrary.http.APIService
import rex.ibaselibrary.test.TestUtils
import rex.ibaselibrary.utils.LogUtils

class ChooseCarFragment : BaseMainFragment() {
    override fun getLayoutId(): Int {
        return R.layout.fragment_choose_one_car
    }

    override fun initData() {
    }

    override fun initView() {
        requireView().findViewById<RelativeLayout>(R.id.ivLeft).setOnClickListener {
            finish(it)
        }


        requireView().findViewById<TextView>(R.id.tvChooseCars).setOnClickListener { view ->
            // No cars yet: start the vehicle licence OCR flow instead of returning a choice
            if (mAdapter?.data?.isEmpty() == true) {
                APIService.get().getDriverLicenseOcrOrder().ok(Observer {
                    // A null response or null data ends the callback without starting OCR.
                    val data = it?.data ?: return@Observer
                    LogUtils.log(
                        javaClass, "getDriverLicenseOcrOrder:$data"
                    )
                    TestUtils.getInstance().addInfo("getDriverLicenseOcrOrder:$data")
                    OcrUtils(activity).startOcr(
                        data, WbCloudOcrSDK.WBOCRTYPEMODE.WBOCRSDKTypeVehicleLicenseNormal,
                        object : OcrUtils.OcrResult {
                            override fun success() {
                                uploadOcrSuccess(data.orderNo)
                                LogUtils.log(
                                    this@ChooseCarFragment.javaClass, "跳转我的货车：$view"
                                )
                                // view is the clicked button, used both to post the delayed
                                // navigation and to find the NavController hosting this fragment.
                                view?.postDelayed({
                                    Navigation.findNavController(view)
                                        .navigate(R.id.action_ChooseCarFragment_to_AddOrEditMyCarsFragment)
                                }, 800)
                            }
                        }
                    )
                }).fail(Observer {
                    this.toast(it)
                }).error(Observer {
                    this.toast(it)
                }).enqueue(this)
                return@setOnClickListener
            }

            // An empty lastChooseCar means nothing was picked, so the screen closes without
            // sending a result event.
            if (lastChooseCar.isNotEmpty()) {
                updateEventInfo(
                    BaseEventInfo(
                        EventConstants.EVENT_TYPE_CHOOSE_CAR_RESULT, lastChooseCar
                    )
                )
            }
            finish()
        }

        mAdapter = object : BaseQuickAdapter<CarDetail, BaseViewHolder>(
            R.layout.item_my_cars_choose_rv, null
        ) {
            override fun convert(helper: BaseViewHolder, data: CarDetail) {
                helper.getView<TextView>(R.id.tvCarNo).text = data.name
                if (data.isChoose) {
                    helper.getView<ImageView>(R.id.ivChoose).setImageResource(R.mipmap.icon_circle_choose)
                } else {
                    helper.getView<ImageView>(R.id.ivChoose).setImageResource(R.mipmap.icon_circle_choose_gray)
                }

                // Appends only positive values, e.g. capacity 10 and length 9.6 give " | 10吨 |
                // 9.6米"; if neither is positive the text is empty.
                var des = ""
                if (data.capacity > 0) {
                    des += " | ${data.capacity}吨"
                }
                if (data.length > 0) {
                    des += " | ${data.length}米"
                }
                helper.getView<TextView>(R.id.tvCarDes).text = des
                data.image?.let {
                    bindImage(helper.getView(R.id.ivCar), it)
                }
            }
        }
        requireView().findViewById<RecyclerView>(R.id.rvMyCars).apply {
            layoutManager = LinearLayoutManager(this@ChooseCarFragment.context)
            adapter = mAdapter
        }
        mAdapter?.let {
            setEmptyViewDefault(it)
        }
        // Single choice: every item's isChoose is rewritten so only the tapped position is true,
        // then the whole list is redrawn to update each circle icon.
        mAdapter?.setOnItemClickListener { adapter, view, position ->
            val data = adapter.data[position] as CarDetail
            // Stored as id and name joined by '|', e.g. id 7 and name A123 give "7|A123"; this
            // string is the payload of the result event.
            lastChooseCar = "${data.id}|${data.name}"
            adapter.data.forEachIndexed { index, any ->
                (any as CarDetail).apply {
                    isChoose = index == position
                }
            }
            mAdapter?.notifyDataSetChanged()
        }

    }

    var lastChooseCar = ""


    var mAdapter: BaseQuickAdapter<CarDetail, BaseViewHolder>? = null

    /**
     * The waiting indicator shown here is dismissed on success, fail and error alike.
     */
    private fun getNewData() {
        showWaiting()
        APIService.get().getCarList().ok(Observer {
            val size = it?.data?.size ?: 0
            if (size > 0) {
                it?.data?.apply {
                    // Only cars that passed review can be chosen
                    val dataList = mutableListOf<CarDetail>()
                    this.forEach { car ->
                        if (car.checkStatus == 1) {
                            dataList.add(car)
                        }
                    }
                    // The button reads 添加 (Add) when no reviewed car exists, which the click
                    // handler pairs with the OCR flow; otherwise it reads the done text.
                    if (dataList.isEmpty()) {
                        requireView().findViewById<TextView>(R.id.tvChooseCars).text = "添加"
                    } else {
                        requireView().findViewById<TextView>(R.id.tvChooseCars).text = getString(R.string.done)
                        // A lone reviewed car is preselected so tapping done returns it without an
                        // item click.
                        if (dataList.size == 1) {
                            dataList[0].isChoose = true
                            lastChooseCar = "${dataList[0].id}|${dataList[0].name}"
                        }
                        mAdapter?.setNewData(dataList)
                    }
                }
            } else {
                requireView().findViewById<TextView>(R.id.tvChooseCars).text = "添加"
                this.toast(getString(R.string.no_data))
            }
            dismissWaiting()
        }).fail(Observer {
            this.toast(it)
            dismissWaiting()
        }).error(Observer {
            this.toast(it)
            dismissWaiting()
        }).enqueue(this)
    }

    /**
     * Reloads on every resume, so the list refreshes on return from the add-or-edit screen.
     */
    override fun onResume() {
        super.onResume()
        getNewData()
    }

    /**
     * OCR上传成功
     */
    private fun uploadOcrSuccess(orderNo: String) {
        // Failures and errors are ignored, and the navigation in the OCR success path does not
        // wait for this call.
        APIService.get().ocrFinish(orderNo).ok(Observer {
            LogUtils.log(
                javaClass, "OCR上传成功"
            )
        }).fail(Observer {
        }).error(Observer {

        }).enqueue(this@ChooseCarFragment)
    }
}
