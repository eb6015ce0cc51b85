/*
 * A toggleable option box whose selected flag is mirrored onto the inner TextView and flipped by
 * each click, which then notifies the registered listener. The initial text and selection may come
 * from XML attributes, which are read once during construction.
 */
package rex.ibaselibrary.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import rex.ibaselibrary.R

class FilerRectView : RelativeLayout {

    private var mOnSelectChangeListener: OnSelectChangeListener? = null
    private lateinit var tvOptionName: TextView

    /**
     * Setting this only updates the TextView's selected state and the stored flag. It never calls
     * the listener, so changes made in code stay silent.
     */
    var isSelect: Boolean = false
        set(isSet) {
            tvOptionName.isSelected = isSet
            field = isSet
        }

    /**
     * There is no backing field: the TextView holds the only copy of the text.
     */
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
     * This must run before any use of isSelect or text, because both touch the lateinit TextView.
     * Without attributes, isSelect stays false.
     */
    private fun initView(attrs: AttributeSet?) {
        View.inflate(context, R.layout.view_filter_rect, this)
        tvOptionName = findViewById(R.id.tvOptionName)
        if (attrs != null) {
            val ta = context.obtainStyledAttributes(attrs, R.styleable.FilerRectView)
            val str = ta.getString(R.styleable.FilerRectView_frv_text) ?: ""
            val isSet = ta.getBoolean(R.styleable.FilerRectView_frv_select, false)
            ta.recycle()
            text = str
            isSelect = isSet
        }

        setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // The flag is flipped first, so the listener receives the new state, for example
                // true after the first click on an unselected box.
                isSelect = !isSelect
                mOnSelectChangeListener?.select(view as FilerRectView, isSelect)
            }

        })
    }

    fun setOnSelectChangeListener(listener: OnSelectChangeListener) {
        this.mOnSelectChangeListener = listener
    }


    interface OnSelectChangeListener {
        fun select(view: FilerRectView, isSet: Boolean)
    }

}
