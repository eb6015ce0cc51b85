/*
 * Shows a bottom-anchored agreement dialog that cannot be dismissed with back, whose body text
 * holds three tappable phrases that open web pages. The constructor stores the callback, and
 * onCreate does all the setup: it configures the window, inflates the layout, wires the two
 * buttons to the callback and builds the body text. To build the body, a format string is filled
 * with the three link labels, each label is located in the result, and a ClickSpan is attached
 * over it. If the dialog has no window, none of this setup runs and no content is set.
 */
package rex.ibaselibrary.base.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import rex.ibaselibrary.R
import rex.ibaselibrary.activity.WebActivity
import rex.ibaselibrary.base.XApplication
import rex.ibaselibrary.curr_pro_unique.common.Constants
import rex.ibaselibrary.view.ClickSpan

class BaseAgreementDialog(context: Context, onCallBack: OnCallBack?) : Dialog(context, R.style.CustomDialog) {
    /**
     * Can be replaced after construction; the click listeners read it at tap time, so the latest
     * value is the one called.
     */
    var mOnCallBack: OnCallBack? = null

    init {
        mOnCallBack = onCallBack
    }

    interface OnCallBack {
        fun ok()
        fun cancel()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val window = window
        if (window != null) {
            window.setWindowAnimations(R.style.BaseDialogAnim)
            window.setGravity(Gravity.END or Gravity.BOTTOM)
            // Back presses cannot close the dialog, so it closes only through the ok button.
            setCancelable(false)
            val lp = window.attributes
            lp.width = WindowManager.LayoutParams.MATCH_PARENT
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT
            window.attributes = lp

            val contentView = View.inflate(window.context, R.layout.dialog_agreement, null)
            val tvCancel = contentView.findViewById<TextView>(R.id.tvCancel)
            val tvOk = contentView.findViewById<TextView>(R.id.tvOk)
            val tvContent = contentView.findViewById<TextView>(R.id.tvContent)

            // Cancel only notifies and leaves the dialog showing; the callback has to dismiss it
            // if that is wanted.
            tvCancel.setOnClickListener {
                mOnCallBack?.cancel()
            }
            tvOk.setOnClickListener {
                mOnCallBack?.ok()
                dismiss()
            }
            val agreementDes = window.context.getString(R.string.agreement_des)
            val cargoAgreement = window.context.getString(R.string.cargo_agreement)
            val cargoAgreementPrivacy = window.context.getString(R.string.cargo_agreement_privacy)
            val umengAgreementPrivacy = window.context.getString(R.string.umeng_agreement_privacy)

            // agreementDes must contain three placeholders in this order: user agreement, privacy
            // agreement, then the analytics privacy label.
            val agreementText = String.format(agreementDes, cargoAgreement, cargoAgreementPrivacy, umengAgreementPrivacy)
            val spannable = SpannableString(agreementText)
            val userSpan = ClickSpan(object : ClickSpan.Onclick {
                override fun ok() {
                    // The guest flag is read at tap time, not when the dialog is built, so the
                    // page shown follows the current login state.
                    if (XApplication.instance().isGuest()) {
                        WebActivity.start(window.context, Constants.WEB_URL_GUEST_LOGIN)
                    } else {
                        WebActivity.start(window.context, Constants.WEB_URL_TRUCK_LOGIN)
                    }
                }

            })
            val agreementSpan = ClickSpan(object : ClickSpan.Onclick {
                override fun ok() {
                    if (XApplication.instance().isGuest()) {
                        WebActivity.start(window.context, Constants.WEB_URL_GUEST_PRIVACY_AGREEMENT)

                    } else {
                        WebActivity.start(window.context, Constants.WEB_URL_TRUCK_PRIVACY_AGREEMENT)
                    }

                }

            })

            val umengSpan = ClickSpan(object : ClickSpan.Onclick {
                override fun ok() {
                    WebActivity.start(window.context, Constants.WEB_URL_UMENG_PRIVACY_AGREEMENT)
                }

            })

            // Each span covers the first occurrence of its label, for example a label of length 6
            // found at index 12 covers 12 to 18. Each label must appear in the formatted text,
            // because a missing label gives indexOf -1.
            spannable.setSpan(userSpan, agreementText.indexOf(cargoAgreement), agreementText.indexOf(cargoAgreement) + cargoAgreement.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            spannable.setSpan(agreementSpan, agreementText.indexOf(cargoAgreementPrivacy), agreementText.indexOf(cargoAgreementPrivacy) + cargoAgreementPrivacy.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            spannable.setSpan(umengSpan, agreementText.indexOf(umengAgreementPrivacy), agreementText.indexOf(umengAgreementPrivacy) + umengAgreementPrivacy.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

            tvContent.text = spannable
            // This movement method sends taps on the text to its clickable spans; without it the
            // links do not react.
            tvContent.movementMethod = LinkMovementMethod.getInstance()

            contentView.minimumWidth = 10000
            window.setContentView(contentView)
        }
    }
}
