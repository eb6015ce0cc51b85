/*
 * Builds a price offer for one cargo. The cargo id and an optional fixed price unit arrive in the
 * fragment arguments, the price comes from a KeyboardDialog, and the truck arrives as a result
 * string posted on LiveDataBus by the car-choice screen. The fields hold that state between these
 * callbacks, and orderPrice checks it together with the agreement toggle before calling offerSave.
 * A successful offer, or a failure whose message contains "-1", pops back to the main screen.
 */
package com.obbelix.easytransport.main.action

import android.text.TextUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.navigation.Navigation
import androidx.navigation.fragment.findNavController
import com.obbelix.easytransport.R
import com.obbelix.easytransport.base.BaseMainFragment
import rex.ibaselibrary.base.dialog.KeyboardDialog
import rex.ibaselibrary.curr_pro_unique.common.Constants
import rex.ibaselibrary.curr_pro_unique.common.EventConstants
import rex.ibaselibrary.http.APIService
import rex.ibaselibrary.utils.LiveDataBus
import rex.ibaselibrary.utils.LogUtils
import rex.ibaselibrary.utils.SpanStringUtils

/**
 * 报价界面
 */
class OrderFragment : BaseMainFragment() {

    override fun getLayoutId(): Int {
        return R.layout.fragment_order
    }

    /**
     * Unit sent with the offer; only the price dialog callback sets it.
     */
    var mPriceUnit: String? = null
    var mCargoId: String? = null
    /**
     * Set from the car-choice result; orderPrice refuses to submit while it is null or empty.
     */
    var mTruckId: String? = null
    /**
     * Unit fixed by the arguments; when it is non-empty it overrides whatever unit the dialog
     * returns.
     */
    var mGuestUnit: String? = null

    override fun initView() {
        requireView().findViewById<RelativeLayout>(R.id.ivLeft).setOnClickListener {
            finish()
        }

        activity?.let {
            val tvAgreement = it.findViewById<TextView>(R.id.tvAgreement)
            SpanStringUtils.bindMebAgreement(it, tvAgreement)
        }

        requireView().findViewById<LinearLayout>(R.id.llChoosePrice).setOnClickListener {
            activity?.let {
                val dialog =
                    KeyboardDialog(
                        it,
                        object : KeyboardDialog.OnTextCallBack {
                            override fun getInput(yuan: Double, unit: String) {
                                it.findViewById<TextView>(R.id.tvExPrice).text = yuan.toString()

                                // With mGuestUnit "吨" the label reads "元/吨" whatever unit the
                                // dialog reports; only a null or empty mGuestUnit lets the
                                // dialog's unit through.
                                mPriceUnit =
                                    if (TextUtils.isEmpty(mGuestUnit)) unit else mGuestUnit
                                it.findViewById<TextView>(R.id.tvPriceUnit).text = "元/$mPriceUnit"
                            }

                        },
                        true,
                        mGuestUnit,
                        it.getString(R.string.expected_freight)
                    )
                dialog.show()
            }
        }

        requireView().findViewById<LinearLayout>(R.id.llChooseCar).setOnClickListener {
            Navigation.findNavController(it)
                .navigate(R.id.action_OrderFragment_to_ChooseCarFragment)
        }

        requireView().findViewById<TextView>(R.id.tvDone).setOnClickListener { orderPrice() }

        // The agreement starts accepted; each tap on llAgree flips the selected state, and
        // orderPrice reads that state as the agreement flag.
        requireView().findViewById<ImageView>(R.id.ivAccept).isSelected = true
        requireView().findViewById<LinearLayout>(R.id.llAgree).setOnClickListener {
            this.requireView().findViewById<ImageView>(R.id.ivAccept).isSelected =
                !this.requireView().findViewById<ImageView>(R.id.ivAccept).isSelected
        }
    }

    private fun orderPrice() {
        var exPrice = 0.0

        // Text that is not a number leaves exPrice at 0.0, which then fails the check below just
        // like a missing price.
        try {
            exPrice = this.requireView().findViewById<TextView>(R.id.tvExPrice).text.toString()
                .toDouble()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Completeness is checked before agreement, so an incomplete form reports only the missing
        // data.
        if (exPrice <= 0 || mTruckId.isNullOrEmpty()) {
            toast("数据填写不完整")
            return
        } else {
            if (!this.requireView().findViewById<ImageView>(R.id.ivAccept).isSelected) {
                toast("未同意协议")
                return
            }
        }

        showWaiting()
        // The price goes to the server in hundredths of the entered amount, so 12.5 becomes 1250.
        // The waiting indicator shown just above is dismissed in each of the ok, fail and error
        // callbacks.
        mCargoId?.let { cargoId ->
            APIService.get()
                .offerSave(
                    cargoId,
                    mTruckId!!,
                    (exPrice * 100).toInt(),
                    mPriceUnit!!
                )
                .ok(Observer { response ->
                    toast(getString(R.string.offer_success))
                    dismissWaiting()
                    this.findNavController()
                        .navigate(R.id.action_OrderFragment_Pop_MainFragment)
                })
                .fail(Observer {
                    // A failure message containing "-1" still pops back to the main screen, and
                    // the message is shown as a toast either way.
                    if (it?.contains("-1") == true) {
                        this.findNavController()
                            .navigate(R.id.action_OrderFragment_Pop_MainFragment)
                    }
                    toast(it)
                    dismissWaiting()
                })
                .error(Observer {
                    toast(it)
                    dismissWaiting()
                }).enqueue(this)
        }
    }

    override fun initData() {
        arguments?.let {
            mCargoId = it.getString(Constants.CARGO_ID)
            mGuestUnit = it.getString(Constants.PRICE_UNIT)
        }

        // Without a cargo id there is nothing to make an offer on, so the screen closes.
        if (mCargoId.isNullOrEmpty()) {
            toast("数据有误")
            LogUtils.log(javaClass, "数据有误")
            finish()
            return
        } else {
            // Only the dialog callback sets mPriceUnit, so this restores the unit label only when
            // a unit was picked before this call runs.
            if (mPriceUnit != null) {
                this.requireView().findViewById<TextView>(R.id.tvPriceUnit).text = "元/$mPriceUnit"
            }
        }

        // 接收选车结果：车辆ID|车牌
        LiveDataBus.get().with(EventConstants.EVENT_TYPE_CHOOSE_CAR_RESULT, String::class.java)
            .observe(this, Observer {
                // For a result such as "12|ABC123", the truck id becomes "12" and "ABC123" is
                // shown as the plate.
                it.split("|").let { l ->
                    mTruckId = l[0]
                    this.requireView().findViewById<TextView>(R.id.tvCarLCode).text = l[1]
                }
            })
    }

}
