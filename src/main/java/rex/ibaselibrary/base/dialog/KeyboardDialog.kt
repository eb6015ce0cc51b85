/*
 * Shows a numeric keypad dialog at the bottom end of the screen. Its own digit, point and delete
 * keys edit an EditText at the cursor, and the system soft keyboard is held back. When units are
 * enabled, four FilerOptionView choices act as a single-select group through select(), and a
 * preset unit passed to the constructor locks the group to that choice. Confirm parses the text as
 * a Double and, for values above zero, passes it with mUnit to OnTextCallBack; the dialog then
 * dismisses. All views are looked up and wired inside onCreate, so the view fields stay null until
 * the dialog is first created.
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
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import java.lang.reflect.Method
import rex.ibaselibrary.R
import rex.ibaselibrary.utils.LogUtils
import rex.ibaselibrary.view.FilerOptionView

/**
 * 自定义数字键盘
 * */
class KeyboardDialog(
    context: Context,
    onTextCallBack: OnTextCallBack?,
    isHasUnit: Boolean = false,
    onlyUnit: String? = "",
    title: String? = ""
) : Dialog(context, R.style.CustomDialog),
    FilerOptionView.OnSelectChangeListener {

    var etInput: EditText? = null
    var tvTitle: TextView? = null

    var mIsHasUnit = false//是否有单位，如有显示单位选择，并回调单位
    var mOnTextCallBack: OnTextCallBack? = null
    /**
     * Starting unit label. When units are hidden or no unit is tapped, confirm reports this value.
     */
    var mUnit = "趟"

    var rootView: View? = null
    var fovTime: FilerOptionView? = null
    var fovTon: FilerOptionView? = null//吨
    var fovSquare: FilerOptionView? = null//平米
    var fovPiece: FilerOptionView? = null//件
    var mOnlyUnit: String? = ""//仅有单位
    var mTitle: String? = ""//标题
    var rgUnit: View? = null
    var tvYuan: View? = null

    init {
        mIsHasUnit = isHasUnit
        mOnTextCallBack = onTextCallBack
        mUnit = "趟"
        mOnlyUnit = onlyUnit
        mTitle = title
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val window = window
        // With no window nothing is inflated, bound or set as content, so every view field stays
        // null.
        if (null != window) {
            window.setWindowAnimations(R.style.BaseDialogAnim) //添加动画
            window.setGravity(Gravity.END or Gravity.BOTTOM)
            val lp = window.attributes
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT //宽度铺满
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT
            window.attributes = lp
            // Inflated with no parent against the window's context. It is attached only by
            // setContentView at the end of onCreate, after all listeners are set.
            rootView = View.inflate(window.context, R.layout.dialog_key_board, null)
            rootView?.apply {
                etInput = this.findViewById(R.id.et)
                tvTitle = this.findViewById(R.id.tvTitle)
                rgUnit = this.findViewById(R.id.rgUnit)
                tvYuan = this.findViewById(R.id.tvYuan)
                fovTime = this.findViewById(R.id.fovTime)
                fovTon = this.findViewById(R.id.fovTon)
                fovSquare = this.findViewById(R.id.fovSquare)
                fovPiece = this.findViewById(R.id.fovPiece)
                fovTime?.setOnSelectChangeListener(this@KeyboardDialog)
                fovTon?.setOnSelectChangeListener(this@KeyboardDialog)
                fovSquare?.setOnSelectChangeListener(this@KeyboardDialog)
                fovPiece?.setOnSelectChangeListener(this@KeyboardDialog)
                // Without units the unit views keep their layout visibility, and mUnit keeps its
                // starting value.
                if (mIsHasUnit) {
                    rgUnit?.visibility = View.VISIBLE
                    tvYuan?.visibility = View.VISIBLE
                    //如有预设只能选择的单位
                    if (!TextUtils.isEmpty(mOnlyUnit)) {
                        initOnlyUnit()
                    } else {
                        //没有预设值，默认选中fovTime
                        fovTime?.setSelected(true)
                    }
                }
                tvTitle?.text = mTitle
                this.findViewById<View>(R.id.ivClose).setOnClickListener { dismiss() }
                //删除光标前一个字符
                this.findViewById<View>(R.id.llDel).setOnClickListener {
                    etInput?.apply {
                        // Deletes the one character just before the cursor. At position 0 or with
                        // no cursor (-1), nothing happens.
                        if (selectionStart > 0) {
                            text.delete(selectionStart - 1, selectionStart)
                        }
                    }
                }
                //确定
                this.findViewById<View>(R.id.llConfirm).setOnClickListener {
                    try {
                        // An empty field, or text such as "1..2", throws NumberFormatException and
                        // lands in the catch. Text such as "12.5" gives 12.5.
                        val text = etInput?.text.toString().toDouble()
                        // Zero and negative values are dropped without a callback, but the dialog
                        // still closes.
                        if (text > 0) {
                            mOnTextCallBack?.getInput(text, mUnit)
                        }
                    } catch (e: Exception) {
                        LogUtils.log(javaClass, "输入数字无效或为0")
                    }
                    // Runs after both the success path and the failure path, so one confirm tap
                    // always closes the keypad.
                    dismiss()
                }

            }
            //绑定键盘按键
            bindKey(
                R.id.keyZero,
                R.id.keyOne,
                R.id.keyTwo,
                R.id.keyThree,
                R.id.keyFour,
                R.id.keyFive,
                R.id.keySix,
                R.id.keySeven,
                R.id.keyEight,
                R.id.keyNine,
                R.id.keyPoint
            )
            try {
                // setShowSoftInputOnFocus(false) keeps the system keyboard from opening when the
                // field gets focus, while the cursor stays visible for the custom keys. The method
                // is looked up by reflection, and any failure is only printed.
                window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
                var setShowInput: Method?
                setShowInput = EditText::class.java.getMethod(
                    "setShowSoftInputOnFocus",
                    Boolean::class.javaPrimitiveType
                )
                setShowInput.setAccessible(true)
                setShowInput.invoke(etInput, false)
                // Focus gives the field a cursor, so selectionStart holds a position the key and
                // delete handlers can use.
                etInput?.requestFocus()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // Placed outside the try, so the content is shown even when the reflection step fails.
            window.setContentView(rootView)
        }
    }

    /**
     * 初始化只有预设可选的单位
     * */
    private fun initOnlyUnit() {
        // All four are cleared first, so only the view picked by the when below ends up selected.
        fovTime?.setSelect(false)
        fovTon?.setSelect(false)
        fovSquare?.setSelect(false)
        fovPiece?.setSelect(false)
        // The preset is compared with string resources, so it must equal one of those labels
        // exactly to pick that view.
        when (mOnlyUnit) {
            context.getString(R.string.a_time) -> {
                fovTime?.setSelect(true)
            }
            context.getString(R.string.ton) -> {
                fovTon?.setSelect(true)
            }
            context.getString(R.string.square) -> {
                fovSquare?.setSelect(true)
            }
            context.getString(R.string.piece) -> {
                fovPiece?.setSelect(true)
            }
            else -> {
                //未匹配到预设值，默认选中fovTime
                fovTime?.setSelect(true)
            }
        }
        // The preset's selected label is the unit reported on confirm.
        mUnit = arrayOf(fovTime, fovTon, fovSquare, fovPiece).firstOrNull { it?.isSelect() == true }?.getText() ?: mUnit
    }

    /**
     * 选择单位,如有预设单位，则只能选预设单位
     * */
    override fun select(view: FilerOptionView, isSet: Boolean) {
        // mUnit is taken from the tapped view before the preset check; a rejected tap puts it back
        // through initOnlyUnit.
        mUnit = view.getText()
        // Example: the preset equals the ton label and the user taps fovSquare. mUnit then differs
        // from the preset, so initOnlyUnit reselects fovTon and restores mUnit, and a toast names
        // the locked unit.
        if (!TextUtils.isEmpty(mOnlyUnit) && mOnlyUnit != mUnit) {
            initOnlyUnit()
            Toast.makeText(
                context,
                "货主已选择单位：" + mOnlyUnit + ",不可更改",
                Toast.LENGTH_SHORT
            )
                .show()
            return
        }
        // Single-select: the group is cleared, then only the tapped view is marked. isSet is not
        // consulted.
        fovTime?.setSelect(false)
        fovTon?.setSelect(false)
        fovSquare?.setSelect(false)
        fovPiece?.setSelect(false)
        view.setSelect(true)
    }


    /**
     * Each key inserts its own label text, so the point key adds whatever its TextView shows.
     */
    private fun bindKey(vararg ids: Int) {
        rootView?.apply {
            for (id in ids) {
                val key = this.findViewById<TextView>(id)
                key.setOnClickListener {
                    etInput?.apply {
                        val index = selectionStart
                        // selectionStart is -1 when the field has no cursor, and the insert is
                        // skipped then.
                        if (index >= 0) {
                            text?.insert(index, key.text.toString())
                        }
                    }
                }
            }
        }
    }


    /**
     * Receives only values above zero, together with the unit label current at confirm time.
     */
    interface OnTextCallBack {
        fun getInput(number: Double, unit: String)
    }
}
