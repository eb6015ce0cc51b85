package rex.ibaselibrary.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView

/**
 * 运输状态: the four steps of a transit (0 to the loading place, 1 loading place reached,
 * 2 destination reached, 3 unloaded); the steps up to the current one are highlighted.
 */
class TruckstatusView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    /**
     * Each step has width 0 and weight 1, so the four take equal columns.
     */
    private val mSteps = arrayOf("待到达出发地", "已到达出发地", "已到达目的地", "已卸货").map { text ->
        TextView(context).apply {
            this.text = text
            gravity = Gravity.CENTER
            textSize = 12f
            addView(this, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        }
    }

    init {
        orientation = HORIZONTAL
        // Only the first step is highlighted at first.
        setStatus(0)
    }

    /**
     * status is the index of the current step: below 0 highlights none, and 3 or more highlights
     * all.
     */
    fun setStatus(status: Int) {
        mSteps.forEachIndexed { index, textView ->
            textView.setTextColor(if (index <= status) Color.parseColor("#1E88E5") else Color.parseColor("#999999"))
        }
    }
}
