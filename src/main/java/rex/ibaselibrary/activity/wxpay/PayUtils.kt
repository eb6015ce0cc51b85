/*
 * Starts a WeChat Pay request from a server-issued parameter map, then checks the payment result
 * with the backend. pay() turns the map into a PayReq and hands it to the WeChat SDK.
 * queryStatus() waits, asks the backend for the trade's status and reports a boolean through
 * ResultCallback. The trade number links the two calls: pay() attaches it to the request, and
 * queryStatus() looks it up.
 */
package rex.ibaselibrary.activity.wxpay

import android.content.Context
import android.widget.Toast

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer

import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.tencent.qcloud.tim.uikit.utils.ToastUtil

import rex.ibaselibrary.base.XApplication
import rex.ibaselibrary.curr_pro_unique.bean.ApiResponse
import rex.ibaselibrary.curr_pro_unique.common.ConstantsSDK
import rex.ibaselibrary.http.APIService
import rex.ibaselibrary.utils.LogUtils

/**
 * 支付相关
 */
object PayUtils {

    /**
     * 开始微信支付
     */
    fun pay(payMap: Map<String, String>, context: Context) {
        // The WeChat app id depends on whether the current user is a guest, and the same id is
        // used to build and register the API.
        val wxappid = if (XApplication.instance().isGuest()) ConstantsSDK.WX_APP_ID_GUEST else ConstantsSDK.WX_APP_ID_CARGO
        val api: IWXAPI = WXAPIFactory.createWXAPI(context, wxappid, false)
        // Each field is read by exact key from payMap, so a missing or misspelled key leaves that
        // PayReq field null.
        val req = PayReq().apply {
            appId = payMap["appid"]      //appid
            partnerId = payMap["partnerid"] //商户号
            prepayId = payMap["prepayid"]  //预支付交易会话id
            packageValue = payMap["package"]//扩展字段
            timeStamp = payMap["timestamp"]//时间戳
            nonceStr = payMap["noncestr"] //随机字符串
            sign = payMap["paySign"]  //签名
        }
        // The trade number goes into extData, so the outgoing request carries the order it belongs
        // to.
        req.apply {
            extData = payMap["tradeNo"] //订单号
        }
        Toast.makeText(context, "支付中...", Toast.LENGTH_SHORT).show()
        // The app is registered with WeChat before sendReq, using the same app id as the API
        // object.
        api.registerApp(wxappid)
        // The boolean only reports whether the request was dispatched to WeChat, not whether the
        // payment succeeded; here it is just logged.
        val sendReq: Boolean = api.sendReq(req)
        LogUtils.i("payMap", "" + payMap.toString())
        LogUtils.i("PayUtils", "" + sendReq)
    }

    /**
     * 验证支付结果
     */
    fun queryStatus(tradeNo: String, owner: LifecycleOwner, callback:ResultCallback?) {
        // This blocks the calling thread for 3000 ms before the status query is enqueued.
        Thread.sleep(3000)
        APIService.get()
            .queryPayStatus(tradeNo)
            .ok(Observer<ApiResponse<Map<String, String>>> {
                if (null != callback) {
                    // Success is only the string "1"; a null response, null data, a missing key or
                    // any other value yields false.
                    val payStatus = it?.data?.get("payStatus")
                    callback.result((payStatus == "1"), tradeNo, callback)
                }
            })
            .fail(Observer {
                // Fail and error are handled the same way: show the message, then report false for
                // this tradeNo.
                ToastUtil.toastShortMessage(it)
                if (null != callback) {
                    callback.result(false, tradeNo, callback)
                }
            })
            .error(Observer {
                ToastUtil.toastShortMessage(it)
                if (null != callback) {
                    callback.result(false, tradeNo, callback)
                }
            })
            .enqueue(owner)
    }

    /**
     * Implementations receive themselves as the third argument of result.
     */
    interface ResultCallback {
        fun result(isOK: Boolean, tradeNo: String, callback: ResultCallback)
    }
}
