/*
 * Shows the user's cars as a list and reloads it from the server on every resume. Adding a car
 * first fetches an OCR order, runs vehicle-license OCR, reports the order finished and then opens
 * the add/edit screen. Tapping a row opens the same screen with that car in a bundle. Deleting
 * asks for confirmation, calls deleteCar and then reloads through getNewData. The list requests
 * show a waiting dialog and dismiss it on every outcome.
 */
package com.obbelix.easytransport.main.tab.my

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.navigation.Navigation
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseViewHolder
import com.obbelix.easytransport.R
import com.obbelix.easytransport.base.BaseMainFragment
import com.webank.mbank.ocr.WbCloudOcrSDK
import rex.ibaselibrary.base.dialog.BaseChooseDialog
import rex.ibaselibrary.cloudface.OcrUtils
import rex.ibaselibrary.curr_pro_unique.bean.CarDetail
import rex.ibaselibrary.http.APIService
import rex.ibaselibrary.test.TestUtils
import rex.ibaselibrary.utils.LogUtils

class MyCarsFragment : BaseMainFragment() {
    override fun getLayoutId() = R.layout.fragment_my_cars

    override fun initData() {
    }


    override fun initView() {
        requireView().findViewById<RelativeLayout>(R.id.ivLeft).setOnClickListener {
            finish(it)
        }
        // The click view is named so the OCR callback below can navigate from it, because the
        // inner lambdas reuse `it`.
        requireView().findViewById<TextView>(R.id.tvAddCars).setOnClickListener { view ->
            //到达添加车辆界面
            APIService.get().getDriverLicenseOcrOrder().ok(Observer {
                // A null response or null data ends the click silently: no OCR starts and no
                // message appears.
                it?.data?.let { data ->
                    LogUtils.log(javaClass, "getDriverLicenseOcrOrder:$data")
                    TestUtils.getInstance().addInfo("getDriverLicenseOcrOrder:$data")
                    OcrUtils(activity as Activity).startOcr(
                        data,
                        WbCloudOcrSDK.WBOCRTYPEMODE.WBOCRSDKTypeVehicleLicenseNormal,
                        object : OcrUtils.OcrResult {
                            // Only success is handled. Navigation does not wait for the ocrFinish
                            // call, so it happens 800 ms later whatever that request returns.
                            override fun success() {
                                uploadOcrSuccess(data.orderNo)
                                LogUtils.log(this@MyCarsFragment.javaClass, "跳转我的货车：$view")
                                view?.postDelayed({
                                    Navigation.findNavController(view)
                                        .navigate(R.id.action_MyCarsFragment_to_addOrEditMyCarsFragment)
                                }, 800)
                            }
                        })
                }
            }).fail(Observer {
                toast(it)
            }).error(Observer {
                toast(it)
            }).enqueue(this)
        }

        // The adapter starts with no data; getNewData fills it.
        mAdapter =
            object : BaseQuickAdapter<CarDetail, BaseViewHolder>(R.layout.item_my_cars_rv, null) {
                override fun convert(helper: BaseViewHolder, data: CarDetail) {
                    helper.getView<TextView>(R.id.tvCarNo).text = data.name
                    // A status of 0 shows pending, 1 shows approved, and any other value shows
                    // rejected.
                    if (data.checkStatus == 0) {
                        helper.getView<TextView>(R.id.tvCheckMsg).text = "待审核"
                    } else if (data.checkStatus == 1) {
                        helper.getView<TextView>(R.id.tvCheckMsg).text = "通过"
                    } else {
                        helper.getView<TextView>(R.id.tvCheckMsg).text = "拒绝"
                    }

                    // Each part carries its own separator. For example, capacity 30 and length 9.6
                    // give " | 30吨 | 9.6米", and if both are zero or less the description is empty.
                    var s = ""
                    if (data.capacity > 0) {
                        s = " | ${data.capacity}吨"
                    }
                    if (data.length > 0) {
                        s += " | ${data.length}米"
                    }
                    helper.getView<TextView>(R.id.tvCarDes).text = s

                    // No image clears the recycled view's previous picture.
                    data.image?.let {
                        bindImage(helper.getView(R.id.ivCar), it)
                    } ?: Glide.with(this@MyCarsFragment).clear(helper.getView<ImageView>(R.id.ivCar))
                    // The listener is reset on every bind, so a recycled row deletes the car it
                    // currently shows.
                    helper.getView<View>(R.id.ivDeleteCar).setOnClickListener {
                        activity?.let {
                            BaseChooseDialog(
                                it,
                                it.getString(R.string.remind),
                                it.getString(R.string.dialog_delete_tip),
                                it.getString(R.string.cancel),
                                it.getString(R.string.done),
                                object : BaseChooseDialog.OnTextCallBack {
                                    // Any call of this callback deletes the car; the text passed
                                    // in is ignored.
                                    override fun getText(text: String) {
                                        deleteCar(data.id.toString())
                                    }
                                }
                            ).show()
                        }
                    }
                }

            }
        requireView().findViewById<RecyclerView>(R.id.rvMyCars).layoutManager =
            LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.rvMyCars).adapter = mAdapter

        mAdapter?.setEmptyViewDefault()
        // This uses the same action id as the add flow, but here the bundle carries the tapped car
        // under "CarDetail".
        mAdapter?.setOnItemClickListener { adapter, view, position ->
            //进入编辑
            val item = adapter.data[position] as CarDetail
            val b = Bundle()
            b.putSerializable("CarDetail", item)
            Navigation.findNavController(view)
                .navigate(R.id.action_MyCarsFragment_to_addOrEditMyCarsFragment, b)
        }
    }

    /**
     * Tells the server the OCR order is done. Failures are ignored and no waiting dialog is shown.
     */
    private fun uploadOcrSuccess(orderNo: String) {
        APIService.get().ocrFinish(orderNo).ok(Observer {
            LogUtils.log(javaClass, "OCR上传成功")
        }).fail(Observer {
        }).error(Observer {
        }).enqueue(this)
    }

    /**
     * Assigned in initView. Calls made before then are no-ops because of the safe calls.
     */
    var mAdapter: BaseQuickAdapter<CarDetail, BaseViewHolder>? = null

    fun deleteCar(truckId: String) {
        showWaiting()
        // A successful delete reloads the list, which shows the waiting dialog again.
        APIService.get().deleteCar(truckId).ok(Observer {
            dismissWaiting()
            toast(getString(R.string.delete_ok))
            getNewData()
        }).fail(Observer {
            dismissWaiting()
            toast(it)
        }).error(Observer {
            dismissWaiting()
            toast(it)
        }).enqueue(this)
    }

    /**
     * Reloading on every resume means edits made on the add/edit screen appear when the user comes
     * back.
     */
    override fun onResume() {
        super.onResume()
        getNewData()
    }

    private fun getNewData() {
        showWaiting()
        APIService.get().getCarList().ok(Observer {
            // Elvis binds tighter than the comparison, so this reads as (size ?: 0) > 0. Three
            // cars are shown, while an empty or null list clears the adapter.
            if (it?.data?.size ?: 0 > 0) {
                it?.data?.let {
                    mAdapter?.setNewData(it)
                }
            } else {
                mAdapter?.setNewData(null)
            }
            dismissWaiting()
        }).fail(Observer {
            toast(it)
            dismissWaiting()
        }).error(Observer {
            toast(it)
            dismissWaiting()
        }).enqueue(this)
    }
}
