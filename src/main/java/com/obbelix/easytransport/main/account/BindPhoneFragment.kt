/*
 * Lets the user change the bound phone number in two steps: request an SMS code, then submit the
 * phone number and code. Both steps read etPhone, show a waiting indicator and enqueue an
 * APIService call with this fragment, and each ok, fail or error branch dismisses the indicator. A
 * 60-second CountDownTimer and the isDowning flag are shared between getCodeDown and the tvGetCode
 * label, and they block repeat code requests while the countdown runs.
 */
package com.obbelix.easytransport.main.account

import android.os.CountDownTimer
import android.text.TextUtils
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.obbelix.easytransport.R
import com.obbelix.easytransport.base.BaseMainFragment

import rex.ibaselibrary.curr_pro_unique.bean.ApiResponse
import rex.ibaselibrary.curr_pro_unique.bean.User
import rex.ibaselibrary.http.APIService
import rex.ibaselibrary.utils.SoftKeyBoardUtil

class BindPhoneFragment : BaseMainFragment() {
    /**
     * Holds the running timer; each accepted code request replaces it with a new one.
     */
    var countDownTimer: CountDownTimer?=null
    /**
     * Set on every tick and cleared in onFinish; while it is true, getCodeDown refuses to send.
     */
    var isDowning:Boolean=false
    override fun initData() {
    }

    override fun initView() {
        requireView().findViewById<TextView>(R.id.tvGetCode).setOnClickListener {
            val phone = requireView().findViewById<EditText>(R.id.etPhone).text.toString().trim()
            // Only a trimmed number of exactly 11 characters gets a code; an empty or other-length
            // value only shows the prompt toast.
            if (!TextUtils.isEmpty(phone)&&phone.length==11){
                getCodeDown(phone)
            }else{
                toast(getString(R.string.enter_phone_number))
            }
        }
        requireView().findViewById<TextView>(R.id.tvLoginNext).setOnClickListener {
            rebindPhone()
        }
        requireView().findViewById<ImageView>(R.id.ivLeft).setOnClickListener {
            finish(it)
        }
    }

    private fun getCodeDown(phone: String) {
        // A tap during the countdown shows a toast and sends nothing.
        if(isDowning){
            toast("请勿频繁发送")
            return
        }
        // Runs 60000 ms with a tick every 1000 ms, so the label counts down in whole seconds and
        // then reverts to its original text.
        countDownTimer=object :CountDownTimer(60000,1000){
            override fun onFinish() {
                isDowning=false
                view?.findViewById<TextView>(R.id.tvGetCode)?.apply {
                    text=getString(R.string.get_verification_code)
                }
            }

            override fun onTick(millisUntilFinished: Long) {
                view?.findViewById<TextView>(R.id.tvGetCode)?.apply {
                    // Integer division truncates, so 59400 ms left shows as 59s.
                    text="${millisUntilFinished/1000}s"
                }
                isDowning=true
            }
        }
        // The timer starts before the SMS request, so the countdown runs even if the request
        // fails.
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
     * 更换绑定手机号
     */
    private fun rebindPhone() {
        //手机号
        val phone = requireView().findViewById<EditText>(R.id.etPhone).text.toString().trim()
        // Rebinding only checks that the phone is non-empty, not the 11-character length that
        // sending a code requires.
        if (TextUtils.isEmpty(phone)) {
            toast(resources.getString(R.string.enter_phone_number))
            return
        }
        val vc = requireView().findViewById<EditText>(R.id.etVCode).text.toString().trim()
        if (TextUtils.isEmpty(vc)) {
            toast(resources.getString(R.string.enter_verification_code))
            return
        }
        // Hides the keyboard, using the code field, before the request is sent.
        SoftKeyBoardUtil.hideKeyBoard(activity, requireView().findViewById<EditText>(R.id.etVCode))
        showWaiting()
        // On ok, the returned User is not read; the fragment confirms the change and closes with
        // the argument-less finish.
        APIService.get().reBindPhone(phone, vc)
            .ok { result: ApiResponse<User>? ->
                dismissWaiting()
                toast(resources.getString(R.string.do_ok))
                finish()
            }.fail {
                dismissWaiting()
                toast(it)
            }
            .error {
                dismissWaiting()
                toast(it)
            }.enqueue(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_bind
    }
}
