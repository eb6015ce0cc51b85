/*
 * Registers or logs in a truck-role user with a phone number and SMS code, then logs that user
 * into the TIMManager chat SDK before the session is stored. initView wires the code, submit,
 * agreement and back buttons and posts -1 on the logout event channel. login validates the input
 * and calls regOrLoginUser. A non-null result passes its token and id to conIM, which saves the
 * session only after the chat login succeeds. Code requests are throttled with the same 60-second
 * CountDownTimer and isDowning pattern as the phone-rebinding screen.
 */
package com.obbelix.easytransport.main.account

import android.os.CountDownTimer
import android.text.TextUtils
import android.util.Log
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatEditText

import com.obbelix.easytransport.R
import com.obbelix.easytransport.base.BaseMainFragment
import com.tencent.imsdk.TIMCallBack
import com.tencent.imsdk.TIMManager
import com.tencent.qcloud.tim.uikit.other.signature.GenerateTestUserSig

import rex.ibaselibrary.activity.WebActivity
import rex.ibaselibrary.curr_pro_unique.bean.ApiResponse
import rex.ibaselibrary.curr_pro_unique.bean.BaseEventInfo
import rex.ibaselibrary.curr_pro_unique.bean.User
import rex.ibaselibrary.curr_pro_unique.common.Constants
import rex.ibaselibrary.curr_pro_unique.common.ConstantsSDK
import rex.ibaselibrary.curr_pro_unique.common.EventConstants
import rex.ibaselibrary.http.APIService
import rex.ibaselibrary.test.TestUtils
import rex.ibaselibrary.utils.AccountUtils
import rex.ibaselibrary.utils.LiveDataBus
import rex.ibaselibrary.utils.PreferenceUtils
import rex.ibaselibrary.utils.SoftKeyBoardUtil

class LoginFragment: BaseMainFragment() {
    /**
     * Holds the running countdown; each accepted code request replaces it.
     */
    var countDownTimer: CountDownTimer?=null
    /**
     * True from the first tick until onFinish, and checked by getCodeDown to refuse repeat sends.
     */
    var isDowning:Boolean=false
    override fun initView() {
        requireView().findViewById<TextView>(R.id.tvGetCode).setOnClickListener {
            val phone = requireView().findViewById<AppCompatEditText>(R.id.etPhone).text.toString().trim()
            // A code is requested only for a trimmed number of exactly 11 characters; anything
            // else shows the phone prompt.
            if (!TextUtils.isEmpty(phone)&&phone.length==11){
                getCodeDown(phone)
            }else{
                toast(getString(R.string.enter_phone_number))
            }
        }

        requireView().findViewById<TextView>(R.id.tvLoginNext).setOnClickListener {
            login()
        }
        requireView().findViewById<TextView>(R.id.tvAgreement).setOnClickListener {
                // The agreement page opens only while the fragment is attached to an activity;
                // otherwise the tap does nothing.
                activity?.let { hostActivity ->
                    WebActivity.start(
                        hostActivity,
                        Constants.WEB_URL_TRUCK_LOGIN
                    )
                }

        }
        requireView().findViewById<ImageView>(R.id.ivLeft).setOnClickListener {
            finish(it)
        }

        // Runs each time the view is initialised and sets the logout channel's value directly, so
        // it must be called on the main thread.
        LiveDataBus.get().with(EventConstants.EVENT_LOGOUT).value="-1"
    }

    private fun getCodeDown(phone: String) {
        if(isDowning){
            toast("请勿频繁发送")
            return
        }
        // 60000 ms total with 1000 ms ticks, so the label shows whole seconds remaining, for
        // example 42500 ms left shows 42s.
        countDownTimer=object :CountDownTimer(60000,1000){
            override fun onFinish() {
                isDowning=false
                view?.findViewById<TextView>(R.id.tvGetCode)?.apply {
                    text=getString(R.string.get_verification_code)
                }
            }

            override fun onTick(millisUntilFinished: Long) {
                view?.findViewById<TextView>(R.id.tvGetCode)?.apply {
                    text="${millisUntilFinished/1000}s"
                }
                isDowning=true
            }
        }
        // The countdown starts before the SMS request is enqueued, so it keeps running even when
        // the request fails.
        countDownTimer?.start()
        showWaiting()
        APIService.get().smsSend(phone)
            .ok {
                toast(getString(R.string.do_ok))
                dismissWaiting()
            }.fail {
                dismissWaiting()
                toast(it)
            }.error {
                dismissWaiting()
                toast(it)
            }.enqueue(this)
    }

    /**
     * 注册或登录
     */
    private fun login() {
        //手机号
        val phone = requireView().findViewById<AppCompatEditText>(R.id.etPhone).text.toString().trim()
        // The checks run in a fixed order (phone, then code, then agreement), and only the first
        // one that fails shows its toast.
        if (TextUtils.isEmpty(phone)) {
            toast(resources.getString(R.string.enter_phone_number))
            return
        }
        val vc = requireView().findViewById<AppCompatEditText>(R.id.etVCode).text.toString().trim()
        if (TextUtils.isEmpty(vc)) {
            toast(resources.getString(R.string.enter_verification_code))
            return
        }
        // The terms checkbox must be ticked before any request is sent.
        if (!requireView().findViewById<CheckBox>(R.id.cbAccept).isChecked) {
            toast(resources.getString(R.string.must_accept))
            return
        }
        SoftKeyBoardUtil.hideKeyBoard(activity, requireView().findViewById<AppCompatEditText>(R.id.etVCode))
        showWaiting()
        // enqueue(this) ties the callbacks to this fragment, and every branch dismisses the
        // waiting indicator.
        APIService.get().regOrLoginUser(phone, vc, User.ROLE_TRUCK)
            .ok { result: ApiResponse<User>? ->
                dismissWaiting()
                // If the response has no data, the indicator is dismissed and no message is shown.
                if (result?.data != null) {
                    val token = result.data!!.token
                    val userId = result.data!!.id
                    conIM(token, userId)
                }
            }.fail {
                dismissWaiting()
                toast(it)
            }
            .error {
                dismissWaiting()
                toast(it)
            }.enqueue(this)
    }

    /**
     * 登录腾讯IM
     */
    private fun conIM(token:String,userId: String) {
        // An empty user id stops here before anything is stored or any waiting indicator is shown.
        if (TextUtils.isEmpty(userId)) {
            return
        }
        Log.d(ConstantsSDK.TAG, "conTIM")
        // The chat identity is ConstantsSDK.TIM_ID followed by the server user id.
        val identifier = ConstantsSDK.TIM_ID + userId
        TestUtils.getInstance().addInfo("userId:$userId")
        TestUtils.getInstance().addInfo("timid:$identifier")
        showWaiting()
        // The signature is generated on the device by genTestUserSig for that identity.
        val sign = GenerateTestUserSig.genTestUserSig(identifier)
        TIMManager.getInstance().login(identifier, sign, object : TIMCallBack {
            // On failure the code and message are logged and shown, and no token or user id is
            // saved.
            override fun onError(code: Int, desc: String) {
                val log = "login failed. code: " + code + " errmsg: " + desc
                Log.d(ConstantsSDK.TAG, log)
                toast(log)
                dismissWaiting()
            }

            override fun onSuccess() {
                // The auto-login flag, token and user id are written only after the chat login
                // succeeds.
                PreferenceUtils.put("auto_login", true)
                AccountUtils.saveToken(token)
                AccountUtils.saveUserId(userId)
                Log.d(ConstantsSDK.TAG, "login succ " + AccountUtils.getChatId())
                //登录成功后，开始请求个人信息
                dismissWaiting()
                // Posts an UPDATE_INFO event with an empty payload through the inherited
                // updateEventInfo before closing.
                updateEventInfo(BaseEventInfo(
                    EventConstants.UPDATE_INFO,""
                ))
                // Closes by passing the submit button to the inherited finish, which needs the
                // view to still exist when the callback runs.
                finish(requireView().findViewById<TextView>(R.id.tvLoginNext))
            }
        })
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_login
    }

    override fun initData() {
    }
}
