/*
 * Shows a centered text-entry dialog and passes the trimmed, non-blank input to an OnTextCallBack
 * before closing. The constructors only store the title, hint and button labels. onCreate builds
 * the view from those values, and show() later focuses the field and opens the soft keyboard. Each
 * label left as an empty string keeps the layout's own text, except the left label: when it is
 * empty, the cancel button is hidden, which is what the short constructor produces.
 */
package rex.ibaselibrary.base.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import com.tencent.qcloud.tim.uikit.utils.ToastUtil
import rex.ibaselibrary.R

class BaseInputTextDialog : Dialog{
    
    /**
     * Public and mutable, so it can be replaced after construction; it is read only when confirm
     * is tapped with non-blank input.
     */
    var onTextCallBack: OnTextCallBack? = null
    /**
     * Set in onCreate. show() calls super.show() first, which runs onCreate on the first show, so
     * the field exists before the delayed focus runs.
     */
    private var etContent : EditText? = null
    
    /**
     * An empty string here means the layout's default text stays in place.
     */
    private var title = ""
    private var hint = ""
    private var left = ""
    private var right = ""
    
    constructor(context: Context,title:String,hint:String,left:String,right:String,onTextCallBack: OnTextCallBack? = null)  : super(context,R.style.CustomDialog){
        this.title = title
        this.hint = hint
        this.left = left
        this.right = right
        this.onTextCallBack = onTextCallBack
    }

    constructor(context: Context, onTextCallBack: OnTextCallBack? = null)  : super(context,R.style.CustomDialog){
        this.onTextCallBack = onTextCallBack
    }
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window?.let {
            it.setWindowAnimations(R.style.BaseDialogAnim)
            it.setGravity(Gravity.CENTER);
            val lp = it.attributes
            lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            // Assigning flags replaces every flag already on the window, leaving only the
            // dim-behind flag.
            lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND
            it.attributes = lp
            // Back presses and outside touches are ignored, so only the two buttons close the
            // dialog.
            setCanceledOnTouchOutside(false)
            setCancelable(false)
        }
        val view = View.inflate(context, R.layout.dialog_base_input_text, null)
        val tvTitle = view.findViewById<TextView>(R.id.tvTitle)
        etContent = view.findViewById<EditText>(R.id.etContent)
        val tvCancel = view.findViewById<TextView>(R.id.tvCancel)
        val tvConfirm = view.findViewById<TextView>(R.id.tvConfirm)
        val midLine = view.findViewById<View>(R.id.midLine)
        
        if (!TextUtils.isEmpty(title)) {
            tvTitle.text = title
        }
        if (!TextUtils.isEmpty(hint)) {
            etContent?.hint = hint
        }
        // With no left label, cancel and its divider are removed, and the only way out is
        // confirming non-blank text.
        if (!TextUtils.isEmpty(left)) {
            tvCancel.text = left
        } else {
            tvCancel.visibility = View.GONE
            midLine.visibility = View.GONE
        }
        if (!TextUtils.isEmpty(right)) {
            tvConfirm.text = right
        }
        view.findViewById<View>(R.id.tvCancel).setOnClickListener {
            dismiss()
        }
        view.findViewById<View>(R.id.tvConfirm).setOnClickListener {
            // Trimming comes before the blank check, so input of only spaces is rejected, and "
            // ab " is delivered as "ab".
            val content = etContent?.text.toString().trim()
            if (content.isNullOrBlank()) {
                // Blank input shows a short toast and leaves the dialog open for another try.
                ToastUtil.toastShortMessage("\u8f93\u5165\u4e0d\u80fd\u4e3a\u7a7a")
            } else {
                onTextCallBack?.getText(content)
                dismiss()
            }
        }
    
        setContentView(view)
    }
    
    override fun show() {
        super.show()
        etContent?.run {
            // The 300 ms delay gives the window time to appear before focus and the keyboard are
            // requested.
            postDelayed(object : Runnable{
                override fun run() {
                    etContent?.requestFocus()
                    val imm: InputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.showSoftInput(etContent,0)
                }
            },300)
        }
    }
    
    /**
     * Called at most once per confirm tap, with the trimmed text, just before dismiss.
     */
    interface OnTextCallBack {
        fun getText(text: String)
    }
}
