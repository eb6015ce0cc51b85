/*
 * Shows a centred confirm dialog with a title, a message and up to two buttons, which cannot be
 * closed by back or by an outside tap. The four-string constructor supplies the texts, while the
 * callback-only constructor leaves them empty so the layout's own texts stay. onCreate copies only
 * non-empty strings onto the views. An empty left label hides the cancel button and its divider.
 * Cancel just dismisses, while confirm reports to onTextCallBack before dismissing.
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

class BaseChooseDialog : Dialog {

    /**
     * An empty string means keep the text from the layout; left is the one exception, where empty
     * removes the button.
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
            // With both outside taps and back disabled, the buttons are the only way to close the
            // dialog.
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
            // Hiding the divider along with the button leaves the confirm button on its own, with
            // no stray separator.
            tvCancel.visibility = View.GONE
            midLine.visibility = View.GONE
        }
        if(!TextUtils.isEmpty(right)){
            tvConfirm.text = right
        }

        // No callback here, so the caller cannot tell a cancel apart from the dialog never being
        // confirmed.
        inflate.findViewById<View>(R.id.tvCancel).setOnClickListener {
            dismiss()
        }
        inflate.findViewById<View>(R.id.tvConfirm).setOnClickListener {
            // The reported text is always the fixed word "done", whatever the button is labelled.
            onTextCallBack?.getText("done")
            dismiss()
        }

        setContentView(inflate)

    }


    interface OnTextCallBack {
        fun getText(text: String)
    }
}
