package com.rexpq.truck.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import rex.ibaselibrary.base.XApplication
import rex.ibaselibrary.curr_pro_unique.common.ConstantsSDK
import rex.ibaselibrary.curr_pro_unique.common.EventConstants
import rex.ibaselibrary.utils.LiveDataBus
import rex.ibaselibrary.utils.LogUtils

/**
 * WeChat hands the result of a payment started by PayUtils.pay to this activity (the SDK looks
 * for <application id>.wxapi.WXPayEntryActivity); the result goes on as EVENT_PAY_RESULT_CLIENT.
 */
class WXPayEntryActivity : Activity(), IWXAPIEventHandler {
    private var api: IWXAPI? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The app id must match the one the payment was started with; it is chosen by guest mode.
        val wxappid = if (XApplication.instance().isGuest()) ConstantsSDK.WX_APP_ID_GUEST else ConstantsSDK.WX_APP_ID_CARGO
        api = WXAPIFactory.createWXAPI(this, wxappid)
        // An intent the SDK does not handle closes the activity at once.
        if (api?.handleIntent(intent, this) != true) finish()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent makes later reads of the intent see the new one.
        setIntent(intent)
        api?.handleIntent(intent, this)
    }

    /**
     * Requests from WeChat are not handled here.
     */
    override fun onReq(req: BaseReq) {}

    override fun onResp(resp: BaseResp) {
        LogUtils.log(javaClass, "onPayFinish, errCode = " + resp.errCode)
        if (resp.type == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // 0 is paid; -1 an error, -2 cancelled by the user
            LiveDataBus.get().with(EventConstants.EVENT_PAY_RESULT_CLIENT).value = resp.errCode == BaseResp.ErrCode.ERR_OK
        }
        // The activity closes after every response, payment or not.
        finish()
    }
}
