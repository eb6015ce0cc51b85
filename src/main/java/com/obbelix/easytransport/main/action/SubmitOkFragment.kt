/*
 * Shows a confirmation screen after a submission, where both the back icon and the done button
 * close it. The tip string is formatted with the help phone number, and that number's substring is
 * wrapped in a ClickSpan that calls it. LinkMovementMethod is installed so the span actually
 * receives taps.
 */
package com.obbelix.easytransport.main.action

import android.graphics.Color
import android.text.Selection
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import com.obbelix.easytransport.R
import com.obbelix.easytransport.base.BaseMainFragment
import kotlinx.android.synthetic.main.fragment_submit_ok.*

class SubmitOkFragment: BaseMainFragment() {
    override fun getLayoutId(): Int {
        return R.layout.fragment_submit_ok
    }

    override fun initView() {
        ivLeft.setOnClickListener { finish(it) }
        tvDone.setOnClickListener { finish(it) }
        val phoneNum = getString(R.string.help_phone_num)
        val tip = getString(R.string.tip_submit)
        val fulTip = String.format(tip, phoneNum)
        // Make the phone number inside the tip clickable
        var spanTip: SpannableString = SpannableString(fulTip)
        // The span covers the first occurrence of the number in the formatted text; for example, a
        // number at index 10 with length 11 spans 10 to 21. The tip format must contain the
        // number, because otherwise indexOf gives -1 and setSpan rejects the range.
        spanTip.setSpan(ClickSpan(phoneNum), fulTip.indexOf(phoneNum), fulTip.indexOf(phoneNum)+phoneNum.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        tvSubmitTip.text = spanTip
        // Without a LinkMovementMethod, a TextView does not dispatch clicks to ClickableSpans.
        tvSubmitTip.movementMethod = LinkMovementMethod.getInstance()
    }

    override fun initData() {

    }

    inner class ClickSpan(private val phoneNum: String) : ClickableSpan() {
        override fun onClick(widget: View) {
            try {
                callPhone(phoneNum)
                // Clears the selection highlight the tap leaves on the link, which assumes the
                // host is a TextView holding Spannable text; exceptions from the call or the casts
                // are caught and nothing else happens.
                Selection.removeSelection((widget as TextView).text as Spannable)
            }catch (e: Exception){

            }
        }

        override fun updateDrawState(ds: TextPaint) {
            // Overrides the default link style with a fixed color and no underline.
            ds.color = Color.parseColor("#437CFF")
            ds.isUnderlineText = false
        }
    }
}
