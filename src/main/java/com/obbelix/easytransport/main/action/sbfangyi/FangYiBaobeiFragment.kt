/*
 * Lets the user pick a county, then a street in it, and dial one of two numbers stored for that
 * street. Tapping the county row toggles jdCityView. A county result clears the old street and
 * starts getListForCode, which refills mDataList. The street row opens a dialog over mDataList
 * that sets mData. The two call rows read phone or phone2 from mData. mDataList and mData are the
 * state shared between these steps, so a street can only be picked after a county's list has
 * arrived.
 */
package com.obbelix.easytransport.main.action.sbfangyi

import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.TextView
import com.obbelix.easytransport.R
import com.obbelix.easytransport.base.BaseMainFragment
import kotlinx.android.synthetic.main.fragment_item_fangyibaobei.*
import rex.ibaselibrary.base.dialog.BaseListChooseDialog
import rex.ibaselibrary.curr_pro_unique.bean.CallHealthInfo
import rex.ibaselibrary.http.APIService

/**
 * des: 防疫报备
 */
class FangYiBaobeiFragment : BaseMainFragment() {

    /**
     * Filled only by getListForCode. The street dialog reads it at the moment it opens, so before
     * the first county's request succeeds it shows an empty list or the previous county's streets.
     */
    val mDataList = ArrayList<CallHealthInfo>()
    /**
     * Null until a street is chosen, and set back to null on every new county, so both call rows
     * toast until a street is picked again.
     */
    var mData: CallHealthInfo? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_item_fangyibaobei
    }

    override fun initView() {
        ivLeft.setOnClickListener { finish(it) }
        // Only a null mData or a null number gives the toast; a non-null but empty number is still
        // passed to callPhone.
        llCall1.setOnClickListener {
            if(null!=mData){
                val phone = mData!!.phone

                if (null!=phone) {
                    callPhone(phone)
                } else {
                    toast("没有相关号码")
                }
            }else{
                toast("没有相关号码")
            }
        }
        llCall2.setOnClickListener {
            if(null!=mData){
                val phone2 = mData!!.phone2
                if (null!=phone2) {
                    callPhone(phone2)
                } else {
                    toast("没有相关号码")
                }
            }else{
                toast("没有相关号码")
            }
        }
        llChooseCounty.setOnClickListener {
            if (jdCityView.visibility == View.VISIBLE) {
                jdCityView.visibility = View.GONE
            } else {
                jdCityView.visibility = View.VISIBLE
                // Records the id of the clicked view, here llChooseCounty, as the picker's call
                // type.
                jdCityView.callType = it.id
            }
        }
        jdCityView.setOnResult {
            // The result is read at index 2 as the county level; a null result or empty code
            // leaves the label and street list unchanged, but the picker still closes. A new county
            // clears the street picked in the old one.
            if (null != it && !TextUtils.isEmpty(it[2].code)) {
                tvChooseCounty.text = it[2].name
                mData = null
                tvChooseStreet.text = ""
                getListForCode(it[2].code)
            }
            jdCityView.visibility = View.GONE
        }
        llChooseStreet.setOnClickListener {
            showBaseStringChoose(mDataList, tvChooseStreet)
        }
    }


    /**
     * Picking an entry stores it as mData and writes its name into textView. A null context shows
     * no dialog.
     */
    private fun showBaseStringChoose(dataList: List<CallHealthInfo>, textView: TextView?) {
        context?.let {
            BaseListChooseDialog(
                it, "街道选择", dataList, object : BaseListChooseDialog.OnTextCallBack<CallHealthInfo> {
                    override fun getText(data: CallHealthInfo) {
                        mData = data
                        textView?.text = data.name
                    }
                }
            ).show()
        }
    }

    override fun initData() {

    }

    fun getListForCode(countyCode: String) {
        Log.i("OKHttp--", "getListForCode-$countyCode")
        // On success the list is replaced only when data is non-null, so a null payload keeps the
        // previous county's streets. The fail and error branches only show a toast.
        APIService.get().getCallHealthInfoList(countyCode).ok {
            it?.data?.let { data ->
                mDataList.clear()
                mDataList.addAll(data)
            }
        }.fail {
            toast(it)
        }.error {
            toast(it)
        }.enqueue(this)
    }
}
