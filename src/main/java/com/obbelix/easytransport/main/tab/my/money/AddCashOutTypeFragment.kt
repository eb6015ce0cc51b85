/*
 * Lets the user register a bank card as a cash-out account, then closes the screen. Tapping done
 * runs addType, which checks the agreement checkbox, the card number and the phone in that order,
 * showing a toast and stopping at the first failure. When all pass, it posts a Req built from the
 * two fields and shows a waiting indicator. Every outcome of the call dismisses that indicator.
 */
package com.obbelix.easytransport.main.tab.my.money

import android.text.TextUtils
import android.widget.CheckBox
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView

import com.obbelix.easytransport.R
import com.obbelix.easytransport.base.BaseMainFragment

import rex.ibaselibrary.activity.WebActivity
import rex.ibaselibrary.curr_pro_unique.common.Constants
import rex.ibaselibrary.http.APIHelper
import rex.ibaselibrary.http.APIService
import rex.ibaselibrary.utils.SoftKeyBoardUtil

class AddCashOutTypeFragment:BaseMainFragment() {
    override fun getLayoutId() = R.layout.fragment_cash_out_type_add

    override fun initView() {
        requireView().findViewById<RelativeLayout>(R.id.ivLeft).setOnClickListener {
            finish(it)
        }
        // The agreement link opens WebActivity only while the fragment is attached to an activity.
        requireView().findViewById<TextView>(R.id.tvAgreement).setOnClickListener {
            activity?.run {
                WebActivity.start(this, Constants.WEB_URL_TRUCK_PRIVACY_AGREEMENT)
            }
        }
        requireView().findViewById<TextView>(R.id.tvDone).setOnClickListener {
            addType()
        }
    }

    private fun addType() {
        val checkBox = requireView().findViewById<CheckBox>(R.id.cbAccept)
        if (!checkBox.isChecked) {
            toast("请先同意协议")
            return
        }
        val etBankNum = requireView().findViewById<EditText>(R.id.etBankNum)
        // Input is trimmed first, so surrounding spaces count neither toward emptiness nor toward
        // the length check.
        val bankNum = etBankNum.text.toString().trim()

        val etPhone = requireView().findViewById<EditText>(R.id.etPhone)
        val phoneNum = etPhone.text.toString().trim()

        // Any number of eight or more characters passes, so "1234567" is rejected and "12345678"
        // accepted; content is not checked further.
        if (TextUtils.isEmpty(bankNum) || bankNum.length < 8) {
            toast("请输入正确银行卡号")
            return
        }
        if (phoneNum.isBlank()) {
            toast("请输入手机号")
            return
        }
        showWaiting()
        // The !! throws a NullPointerException if getRequestBody returns null. The type is always
        // "bank".
        APIService.get().addCashOutType(APIHelper.getRequestBody(Req("bank", bankNum, phoneNum))!!)
            .ok {
                activity?.let {
                    // Hides the keyboard before finish so it does not stay open over the previous
                    // screen.
                    SoftKeyBoardUtil.hideKeyBoard(it, it.findViewById(R.id.etBankNum))
                }
                toast("操作成功")
                finish()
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
     * Carries the request values; inner, so each instance holds a reference to this fragment.
     */
    inner class Req(var type:String,var account:String,var phone:String)

    override fun initData() {

    }


}
