/*
 * Handles the payment-credential response. It hides the waiting indicator, keeps a copy of the
 * returned map on the fragment with the info fee and transit id added, switches the pay button to
 * a disabled in-progress state, and hands the original map to PayUtils to launch WeChat payment.
 */
package com.obbelix.easytransport.main.detail

import android.widget.TextView

import androidx.lifecycle.Observer

import com.obbelix.easytransport.R

import okhttp3.RequestBody

import rex.ibaselibrary.activity.wxpay.PayUtils
import rex.ibaselibrary.curr_pro_unique.bean.ApiResponse

class PayObserver(
    private val body: RequestBody,
    private val fragment: OrderDetailFragment
) :
    Observer<ApiResponse<Map<String, String>>?> {

    override fun onChanged(response: ApiResponse<Map<String, String>>?) {
        fragment.dismissWaiting()
        // If the response or its data is null, a failure toast is shown and nothing else changes.
        if (response == null || response.data == null) {
            fragment.toast("获取支付凭证失败")
            return
        }
        response.data?.let { data ->
            fragment.payMap = java.util.HashMap<String, String>(data)
            fragment.payMap?.put("infoFee", "${fragment.mInfoFee}")
            fragment.payMap?.put("mTransitId", "${fragment.mTransitId}")
            fragment.requireView().findViewById<TextView>(R.id.tvConfirm2)
                .setText("支付中..")
            // Disabling the button blocks another tap while payment is under way.
            fragment.requireView().findViewById<TextView>(R.id.tvConfirm2).isEnabled = false
            //调起微信支付
            PayUtils.pay(data, fragment.context!!)
        }
    }
}
