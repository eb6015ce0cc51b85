/*
 * Shows a set of preset range choices inflated from a layout and reports the chosen range to one
 * OnResult listener. Each option click overwrites mMin and mMax with fixed bounds. It then passes
 * them along with the clicked TextView's text, where -1 marks an open bound. getMin and getMax
 * read the same fields and turn -1 into null, so callers get the last choice even when no listener
 * was set.
 */
package rex.ibaselibrary.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import rex.ibaselibrary.R

class CarMaxListView : LinearLayout {
    private var mOnResult: OnResult? = null

    constructor(context: Context) : super(context) {
        initView(null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView(attrs)
    }

    /**
     * -1 means no bound on that side; both at -1 means no limit was chosen, which is also the
     * starting state.
     */
    var mMin = -1
    var mMax = -1
    /**
     * Example: after tvCarMax4 is clicked, mMin is 20, so this returns "20" while getMax returns
     * null.
     */
    fun getMin(): String? {
        if (mMin >=0) {
            return mMin.toString()
        } else {
            return null
        }

    }

    fun getMax(): String? {
        if (mMax >=0) {
            return mMax.toString()
        } else {
            return null
        }
    }

    /**
     * Only one listener is kept and a later call replaces it; clicks before any call still update
     * mMin and mMax.
     */
    fun setOnResult(impl: OnResult) {
        mOnResult = impl
    }


    private fun initView(attrs: AttributeSet?) {
        inflate(context, R.layout.view_car_max_list_view, this)
        findViewById<TextView>(R.id.tvCarMax0).setOnClickListener {
            mMin = -1
            mMax = -1
            mOnResult?.result(mMin, mMax, (it as TextView).text.toString())
        }
        findViewById<TextView>(R.id.tvCarMax1).setOnClickListener {
            mMin = 0
            mMax = 5
            mOnResult?.result(mMin, mMax, (it as TextView).text.toString())
        }
        findViewById<TextView>(R.id.tvCarMax2).setOnClickListener {
            mMin = 5
            mMax = 10
            mOnResult?.result(mMin, mMax, (it as TextView).text.toString())
        }
        // This range starts where the one before ends, so 10 to 15 is covered too.
        findViewById<TextView>(R.id.tvCarMax3).setOnClickListener {
            mMin = 10
            mMax = 20
            mOnResult?.result(mMin, mMax, (it as TextView).text.toString())
        }
        findViewById<TextView>(R.id.tvCarMax4).setOnClickListener {
            mMin = 20
            mMax = -1
            mOnResult?.result(mMin, mMax, (it as TextView).text.toString())
        }
        // Clicking this area leaves the last range unchanged and reports it with the literal text
        // "null" in place of a label.
        findViewById<View>(R.id.viewCarmaxEmpty).setOnClickListener {
            mOnResult?.result(mMin, mMax,"null")
        }
    }

    fun interface OnResult {
        fun result(min: Int, max: Int,des:String)
    }
}
