/*
 * Builds SpannableStrings that colour consecutive pieces of text, and binds a clickable agreement
 * sentence to a TextView. The colouring helpers join the pieces and give each one its own
 * ForegroundColorSpan over exactly its characters, so each span's offsets are the sum of the
 * lengths before it. bindMebAgreement formats a fixed sentence around two bracketed titles and
 * puts a ClickSpan over each title that opens WebActivity with a URL from Constants. It then sets
 * LinkMovementMethod so the TextView passes taps to those spans.
 */
package rex.ibaselibrary.utils

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.widget.TextView
import rex.ibaselibrary.activity.WebActivity
import rex.ibaselibrary.base.XApplication
import rex.ibaselibrary.curr_pro_unique.common.Constants
import rex.ibaselibrary.view.ClickSpan

object SpanStringUtils {

    /**
     * 两段文本拼接
     * 两个不同变色
     */
    fun getDoubleTextNormal(
        text1: String,
        text1Color: Int,
        text2: String,
        text2Color: Int
    ): SpannableString {

        val textString = text1 + text2

        val spannable: SpannableString = SpannableString(textString)

        // text2 starts where text1 ends: for "ab" and "cde", the spans cover 0 to 2 and 2 to 5,
        // with the end exclusive.
        val text2SpanIndex = text1.length

        // INCLUSIVE_EXCLUSIVE makes the colour grow over text later inserted at a span's start but
        // not at its end.
        spannable.setSpan(
            ForegroundColorSpan(text1Color), 0, text1.length,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
        spannable.setSpan(
            ForegroundColorSpan(text2Color),
            text2SpanIndex,
            text2SpanIndex + text2.length,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )


        return spannable


    }

    fun getTriTextNormal(
        text1: String,
        text1Color: Int,
        text2: String,
        text2Color: Int,
        text3: String,
        text3Color: Int
    ): SpannableString {

        val textString = text1 + text2 + text3

        val spannable: SpannableString = SpannableString(textString)

        val text2IndexStart = text1.length

        // For "a", "bb" and "ccc", the three spans cover 0 to 1, 1 to 3 and 3 to 6.
        val text3IndexStart = text1.length + text2.length


        spannable.setSpan(
            ForegroundColorSpan(text1Color), 0, text1.length,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
        spannable.setSpan(
            ForegroundColorSpan(text2Color),
            text2IndexStart,
            text2IndexStart + text2.length,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )

        spannable.setSpan(
            ForegroundColorSpan(text3Color),
            text3IndexStart,
            text3IndexStart + text3.length,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )

        return spannable

    }

    fun bindMebAgreement(context: Context, tv: TextView) {
        val memberAgreement = "《会员服务协议》"
        val agreementOfRules = "《违规处理规则》"
        val content = "我已阅读并同意%s、%s相关协议"
        // The spans below are placed with indexOf on the formatted text, so each title must appear
        // once in it and the format must keep both %s.
        val text = String.format(content, memberAgreement, agreementOfRules)
        val spannableString = SpannableString(text)

        // The span covers the whole title including its 《》 brackets, from its first index to that
        // index plus the title's length.
        spannableString.setSpan(ClickSpan(object : ClickSpan.Onclick {
            override fun ok() {


                WebActivity.start(context, Constants.WEB_URL_MEMBER_AGREEMENT)


            }
        }),
            text.indexOf(memberAgreement),
            text.indexOf(memberAgreement) + memberAgreement.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        spannableString.setSpan(ClickSpan(object : ClickSpan.Onclick {
            override fun ok() {
                // The guest check runs at tap time, so the URL follows the guest state when
                // tapped, not when bound.
                if (XApplication.instance().isGuest()) {
                    WebActivity.start(context, Constants.WEB_URL_LEGALITY_AGREEMENT_GUEST)
                } else {
                    WebActivity.start(context, Constants.WEB_URL_LEGALITY_AGREEMENT_TRUCK)
                }
            }
        }),
            text.indexOf(agreementOfRules),
            text.indexOf(agreementOfRules) + agreementOfRules.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        // LinkMovementMethod routes taps on the TextView to the clickable spans in its text.
        tv.movementMethod = LinkMovementMethod.getInstance()
        tv.text = spannableString;
    }

}
