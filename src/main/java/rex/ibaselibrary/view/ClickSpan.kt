/*
 * A ClickableSpan that runs an Onclick callback on tap and draws its text in a fixed blue without
 * an underline.
 */
package rex.ibaselibrary.view

import android.graphics.Color
import android.text.Selection
import android.text.Spannable
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView

class ClickSpan(onclick: Onclick) : ClickableSpan() {
    var mOnclick: Onclick = onclick

    /**
     * The callback runs first, so it has fired even if the cast to TextView or Spannable then
     * throws, and that exception is dropped.
     */
    override fun onClick(widget: View) {
        try {
            mOnclick.ok()
            val text = (widget as TextView).getText()
            Selection.removeSelection(text as Spannable)
        } catch (e: Exception) {

        }
    }

    override fun updateDrawState(ds: TextPaint) {
        ds.color = Color.parseColor("#437CFF")//设置超链接颜色
        ds.isUnderlineText = false//去掉超链接的下划线

    }

    public interface Onclick {
        fun ok()
    }


}
