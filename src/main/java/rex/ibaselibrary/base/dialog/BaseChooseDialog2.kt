/*
 * Shows a centred two-button choice dialog, built from the same layout and with the same window
 * setup as the single-callback confirm dialog, but here both buttons report which one was pressed.
 * The four-string constructor supplies the title, message and button labels. The callback-only
 * constructor leaves them empty so the layout's texts show. In onCreate, only non-empty strings
 * replace the layout texts, and an empty left label hides the left button together with its
 * divider. Each button sends its fixed side name to onTextCallBack and then dismisses.
 */
package rex.ibaselibrary.base.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import rex.ibaselibrary.R

class BaseChooseDialog2 : Dialog {

    /**
     * An empty default means keep the layout's text; for left, empty means the button is hidden.
     */
    private var title: String = ""
    private var content: String = ""
    private var left: String = ""
    private var right: String = ""
    var onTextCallBack: OnTextCallBack? = null


    constructor(context: Context, title: String, content: String, left:String, right: String, onTextCallBack: OnTextCallBack? = null) : super(context, R.style.CustomDialog) {
        this.title = title
        this.content = content
        this.left = left
        this.right = right
        this.onTextCallBack = onTextCallBack
    }

    constructor(context: Context, onTextCallBack: OnTextCallBack? = null) : super(context, R.style.CustomDialog) {

        this.onTextCallBack = onTextCallBack
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val window: Window? = window
        window?.let {
            it.setWindowAnimations(R.style.BaseDialogAnim)  // 添加动画

            it.setGravity(Gravity.CENTER)
            it.attributes.apply {
                width = WindowManager.LayoutParams.WRAP_CONTENT
                height = WindowManager.LayoutParams.WRAP_CONTENT
            }.let { params ->
                it.attributes = params
            }
            // Neither outside taps nor back close the dialog, so the callback always hears one of
            // the two answers before it closes.
            setCanceledOnTouchOutside(false)
            setCancelable(false)

        }


        val inflate = View.inflate(context, R.layout.dialog_base_choose, null)
        val tvTitle = inflate.findViewById<TextView>(R.id.tvTitle)
        val tvContent = inflate.findViewById<TextView>(R.id.tvContent)
        val tvCancel = inflate.findViewById<TextView>(R.id.tvCancel)
        val tvConfirm = inflate.findViewById<TextView>(R.id.tvConfirm)
        val midLine = inflate.findViewById<View>(R.id.midLine)



        if(!TextUtils.isEmpty(title)){
            tvTitle.text = title
        }
        if(!TextUtils.isEmpty(content)){
            tvContent.text = content
        }
        if(!TextUtils.isEmpty(left)){
            tvCancel.text = left
        } else {
            // Once the left button is gone, only "right" can ever be reported.
            tvCancel.visibility = View.GONE
            midLine.visibility = View.GONE
        }
        if(!TextUtils.isEmpty(right)){
            tvConfirm.text = right
        }

        inflate.findViewById<View>(R.id.tvCancel).setOnClickListener {
            // The callback receives the fixed side name, not the button label, so callers can
            // compare against "left" and "right" even when the labels are customised.
            onTextCallBack?.getText("left")
            dismiss()
        }
        inflate.findViewById<View>(R.id.tvConfirm).setOnClickListener {
            // Notifying comes before dismissing, so the callback runs while the dialog is still
            // showing.
            onTextCallBack?.getText("right")
            dismiss()
        }

        setContentView(inflate)

    }


    interface OnTextCallBack {
        fun getText(text: String)
    }
}
