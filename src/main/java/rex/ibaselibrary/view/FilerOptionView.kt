/*
 * A toggleable filter option: a RelativeLayout holding a text label and a select icon, set up from
 * XML attributes and flipped by clicks. setSelect keeps the label's selected state, the isSelect
 * field and the icon's visibility in step. A click flips that state and then tells one listener
 * the new value.
 */
package rex.ibaselibrary.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import rex.ibaselibrary.R

//筛选项选中状态下右边的图标是否显示
class FilerOptionView : RelativeLayout {
    /**
     * Starts false; only setSelect changes it, whether the call comes from XML attributes, a click
     * or outside code.
     */
    private var isSelect = false
    private var mOnSelectChangeListener: OnSelectChangeListener? = null
    private lateinit var ivSelect: ImageView
    private lateinit var tvOptionName: TextView

    constructor(context: Context) : super(context) {
        initView(null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView(attrs)
    }

    private fun initView(attrs: AttributeSet?) {
        inflate(context, R.layout.view_filter_option, this)
        tvOptionName = findViewById(R.id.tvOptionName)
        ivSelect = findViewById(R.id.ivSelect)
        // With no attrs (the one-argument constructor), the text stays as the layout sets it and
        // the option starts unselected.
        if (attrs != null) {
            val typedArray = context.obtainStyledAttributes(attrs, R.styleable.FilerOptionView)
            val text = typedArray.getString(R.styleable.FilerOptionView_text) ?: ""
            val select = typedArray.getBoolean(R.styleable.FilerOptionView_select, false)
            val color: Int = typedArray.getColor(R.styleable.FilerOptionView_text_color, 0)
            typedArray.recycle()
            // 0 is the default when text_color is absent, so it means keep the layout's color; a
            // fully transparent color given in XML is skipped as well.
            if (color != 0) {
                tvOptionName.setTextColor(color)
            }
            setText(text)
            setSelect(select)
        }

        // The listener receives the state after the flip; calling setSelect from code does not
        // notify it.
        setOnClickListener {
            setSelect(!isSelect())
            mOnSelectChangeListener?.select(it as FilerOptionView, isSelect)
        }
    }

    fun setOnSelectChangeListener(listener: OnSelectChangeListener) {
        mOnSelectChangeListener = listener
    }

    fun setText(str: String) {
        tvOptionName.text = str
    }

    fun getText(): String {
        return tvOptionName.text.toString()
    }


    fun setSelect(isSet: Boolean) {
        tvOptionName.isSelected = isSet
        isSelect = isSet
        if (isSelect) {
            ivSelect.visibility = View.VISIBLE
        } else {
            ivSelect.visibility = View.GONE
        }
    }

    fun isSelect(): Boolean {
        return isSelect
    }

    interface OnSelectChangeListener {
        fun select(view: FilerOptionView, isSet: Boolean)
    }
}
