/*
 * Shows a complaint form for a cargo order. initView copies the cargo number from the arguments
 * into the order field and wires the back, submit and help-line buttons. doComplaint rejects an
 * empty complaint and otherwise posts the text and order number as a FeedbackReq through
 * APIService. The success, fail and error callbacks each show a toast and dismiss the waiting
 * indicator. Success also sets isResumeFinish and moves to the success screen, so that onResume
 * closes this fragment when it comes back into view.
 */
package com.obbelix.easytransport.main.action

import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.lifecycle.Observer
import androidx.navigation.Navigation
import com.obbelix.easytransport.R
import com.obbelix.easytransport.base.BaseMainFragment
import com.umeng.analytics.MobclickAgent
import rex.ibaselibrary.curr_pro_unique.bean.ApiResponse
import rex.ibaselibrary.curr_pro_unique.common.Constants
import rex.ibaselibrary.http.APIHelper
import rex.ibaselibrary.http.APIService

/**
 * 投诉
 */
class ComplaintFragment : BaseMainFragment() {
    var mCargoId: String? = null
    var mCargoNo: String? = null
    /**
     * Set only after a successful submit. onResume checks it so that returning to this fragment,
     * for example from the success screen, closes it instead of showing the filled form again.
     */
    var isResumeFinish = false

    override fun getLayoutId(): Int {
        return R.layout.fragment_complaint
    }

    override fun initView() {
        arguments?.let {
            mCargoId = it.getString(Constants.CARGO_ID)
            mCargoNo = it.getString(Constants.CARGO_NO)
        }

        // A missing or empty cargo number leaves the order field as laid out, so the user can type
        // one.
        if (!TextUtils.isEmpty(mCargoNo)) {
            requireView().findViewById<EditText>(R.id.etOrderNum).setText(mCargoNo)
        }

        requireView().findViewById<RelativeLayout>(R.id.ivLeft).setOnClickListener {
            finish(it)
        }

        requireView().findViewById<TextView>(R.id.tvDone).setOnClickListener {
            doComplaint(it)
        }

        val phone = getString(R.string.help_phone_num)
        requireView().findViewById<TextView>(R.id.tvCallHelp).setOnClickListener {
            MobclickAgent.onEvent(activity, "id_contact_customer_service")
            callPhone(phone)
        }
    }

    /**
     * Takes the tapped view because the success callback finds the NavController from it.
     */
    private fun doComplaint(v: View) {
        val etComplaint = requireView().findViewById<AppCompatEditText>(R.id.etComplaint)
        val complaint = etComplaint.text.toString()
        val etOrderNum = requireView().findViewById<EditText>(R.id.etOrderNum)
        val orderNum = etOrderNum.text.toString()
        // Only the complaint text is required; the order field's text is sent as transitId as it
        // stands, even when empty.
        if (TextUtils.isEmpty(complaint)) {
            toast("内容不能为空")
            return
        }

        val req = FeedbackReq()
        req.transitId = orderNum
        req.content = complaint

        //提交
        APIService.get().feedbackSave(APIHelper.getRequestBody(req)!!).ok(object : Observer<ApiResponse<Map<String, String>>> {
            override fun onChanged(apiResponse: ApiResponse<Map<String, String>>?) {
                toast(getString(R.string.do_ok))
                // Set before navigating so the flag is already true when onResume runs on the way
                // back.
                isResumeFinish = true
                dismissWaiting()

                Navigation.findNavController(v).navigate(R.id.action_ComplaintFragment_to_SubmitOkFragment)
            }
        }).fail(object : Observer<String> {
            override fun onChanged(m: String?) {
                toast(m)
                dismissWaiting()
            }
        }).error(object : Observer<String> {
            override fun onChanged(e: String?) {
                toast(e)
                dismissWaiting()
            }
        }).enqueue(this)
    }

    override fun initData() {
    }

    override fun onResume() {
        super.onResume()

        if (isResumeFinish) {
            finish()
        }
    }

    inner class FeedbackReq {
        var transitId: String? = ""
        var content: String = ""
    }
}
