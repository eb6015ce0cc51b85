/*
 * An option box that inflates view_filter_rect_serial but reads the FilerRectView styleable
 * attributes frv_text and frv_select. Its selected flag is mirrored onto the inner TextView, and
 * each click flips the flag and then reports it.
 */
package rex.ibaselibrary.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import rex.ibaselibrary.R

class FilerRectViewSerial : RelativeLayout {

    private var mOnSelectChangeListener: OnSelectChangeListener? = null
    private lateinit var tvOptionName: TextView

    /**
     * Changing this from code updates the display but does not call the listener; only clicks do.
     */
    var isSelect: Boolean = false
        set(isSet) {
            tvOptionName.isSelected = isSet
            field = isSet
        }

    var text: String
            get() = tvOptionName.text.toString()
            set(str) {
                tvOptionName.text = str
            }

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
     * This runs from every constructor, before anything can read text or isSelect, because both
     * dereference the lateinit tvOptionName. Missing attributes default to empty text and false.
     */
    private fun initView(attrs: AttributeSet?) {
        View.inflate(context, R.layout.view_filter_rect_serial, this)
        tvOptionName = findViewById(R.id.tvOptionName)
        if (attrs != null) {
            val ta = context.obtainStyledAttributes(attrs, R.styleable.FilerRectView)
            val str = ta.getString(R.styleable.FilerRectView_frv_text) ?: ""
            val isSet = ta.getBoolean(R.styleable.FilerRectView_frv_select, false)
            // The typed array is recycled once both values are copied out, before they are
            // applied.
            ta.recycle()
            text = str
            isSelect = isSet
        }

        setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // The listener gets the state after the toggle.
                isSelect = !isSelect
                mOnSelectChangeListener?.select(view as FilerRectViewSerial, isSelect)
            }

        })
    }

    fun setOnSelectChangeListener(listener: OnSelectChangeListener) {
        this.mOnSelectChangeListener = listener
    }


    interface OnSelectChangeListener {
        fun select(view: FilerRectViewSerial, isSet: Boolean)
    }

}
