/*
 * Inflates a layout holding four step views and shows at most one of them at a time.
 * setTransitStatus maps a transit status code to a step, and setStatus hides all four views before
 * showing the one that matches. A new view starts on step -1.
 */
package rex.ibaselibrary.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout

import rex.ibaselibrary.R

class TransitFeeStatusView : LinearLayout {
    /**
     * Step views for statuses -1, 0, 1 and 2 in that order; they are assigned once in initView.
     */
    var viewa1:View?=null
    var view0:View?=null
    var view1:View?=null
    var view2:View?=null
    constructor(context: Context) : super(context) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initView(context)
    }

    constructor(
        context: Context,
        attrs: AttributeSet,
        defStyleAttr: Int,
        defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes) {
        initView(context)
    }

    private fun initView(context: Context) {
        View.inflate(context, R.layout.view_order_status_step_only3, this)
        viewa1 = findViewById<View>(R.id.rlStepa1)
        view0 = findViewById<View>(R.id.rlStep0)
        view1 = findViewById<View>(R.id.rlStep1)
        view2 = findViewById<View>(R.id.rlStep2)
        // A newly created view therefore shows the -1 step before any status is set.
        setStatus(-1)
    }
    //中转状态 1、3、5 分别对应步骤 0、1、2，其余显示步骤 -1
    fun setTransitStatus(tStatus:Int){
        if(tStatus==1){
            setStatus(0)
        }else if(tStatus==3){
            setStatus(1)
        }else if(tStatus==5){
            setStatus(2)
        }else{
            setStatus(-1)
        }
    }
    /**
     * -1、0、1、2 只显示对应的一步，其他值全部隐藏
     */
    fun setStatus(status: Int) {
        // Hiding all four first means a repeated call never leaves an earlier step visible next to
        // the new one.
        viewa1?.visibility = View.GONE
        view0?.visibility = View.GONE
        view1?.visibility = View.GONE
        view2?.visibility = View.GONE
        when (status) {
            -1 -> {
                viewa1?.visibility = View.VISIBLE
            }
            0 -> {
                view0?.visibility = View.VISIBLE
            }
            1 -> {
                view1?.visibility = View.VISIBLE
            }
            2 -> {
                view2?.visibility = View.VISIBLE
            }
        }

    }
}
