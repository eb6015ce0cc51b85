/*
 * Shows a bottom dialog that walks through a fixed two-question questionnaire, one question per
 * page, with each question's options in a two-column grid. Tapping an option advances index
 * through updateIndex and reports the option text to SerialChooseCallBack. After the second answer
 * the dialog dismisses itself. initData fills mData inside onCreate, before the first
 * updateIndex(0).
 */
package rex.ibaselibrary.base.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import java.util.ArrayList
import rex.ibaselibrary.R
import rex.ibaselibrary.curr_pro_unique.bean.SerialeCBean
import rex.ibaselibrary.view.FilerRectViewSerial

/**
 * 问卷
 * */
class SerialChooseDialog(context: Context, callBack: SerialChooseCallBack?) : Dialog(context, R.style.CustomDialog) {

    var tvCurrPage: TextView? = null
    var tvQuestion: TextView? = null//问题标题
    var rvSeriale: RecyclerView? = null//问题选项列表
    /**
     * Filled in onCreate. updateIndex reads it by position, so it must hold at least two entries.
     */
    var mData = ArrayList<SerialeCBean>()//问题模板
    var mAdapter: BaseQuickAdapter<String, BaseViewHolder>? = null

    var mOnSerialChooseCallBack: SerialChooseCallBack? = null
    var index = 0//当前问题
    init {
        mOnSerialChooseCallBack=callBack
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val window = window
        if (null != window) {
            window.setWindowAnimations(R.style.BaseDialogAnim) //添加动画
            window.setGravity(Gravity.BOTTOM)
            val lp = window.attributes
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT //宽度铺满
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT
            window.attributes = lp
        }
        // The dialog then closes only through rlClose, the back key, or finishing the last
        // question.
        setCanceledOnTouchOutside(false)
        initData()
        val contentView = View.inflate(context, R.layout.dialog_seriale_choose, null)
        contentView.apply {
            tvCurrPage = this.findViewById(R.id.tvCurrPage)
            tvQuestion = this.findViewById(R.id.tvQuestion)
            rvSeriale = this.findViewById(R.id.rvSeriale)
            this.findViewById<View>(R.id.rlClose).setOnClickListener {
                dismiss()
            }

        }
        // Built with no data. updateIndex supplies each question's options through setNewData.
        mAdapter = object : BaseQuickAdapter<String, BaseViewHolder>(
            R.layout.item_serial_dialog_rv, null
        ) {

            override fun convert(helper: BaseViewHolder, item: String) {
                val filerRectViewSerial = helper.getView<FilerRectViewSerial>(R.id.tvOp)
                filerRectViewSerial.text = item
                // Reset on every bind, because a recycled item view may still carry the selected
                // state from an earlier bind.
                filerRectViewSerial.isSelect = false
                filerRectViewSerial.setOnSelectChangeListener(object :
                    FilerRectViewSerial.OnSelectChangeListener {
                    override fun select(view: FilerRectViewSerial, isSet: Boolean) {
                        // updateIndex runs before onResult, so the next question (or the dismiss)
                        // is already in place when the caller gets the answer. item is the option
                        // captured for this bind.
                        updateIndex(++index)
                        mOnSerialChooseCallBack?.onResult(item)
                    }
                })
            }
        }
        val gridLayoutManager = GridLayoutManager(context, 2)
        rvSeriale?.apply {
            layoutManager = gridLayoutManager
        }
        rvSeriale?.adapter = mAdapter
        // Shown only when the current options list is empty.
        val emptyView = View.inflate(context, R.layout.empty_view, null)
        mAdapter?.setEmptyView(emptyView)
        // Shows the first question, with the page text set to 1.
        updateIndex(0)
        setContentView(contentView)
    }


    private fun initData() {
        val question1 = SerialeCBean()
        question1.question = "该货主是否为信息部"
        question1.options = arrayListOf("是", "不是")

        val question2 = SerialeCBean()
        question2.question = "该信息部是否收取你的信息费"
        question2.options = arrayListOf("没收取", "10-100元", "100-200元", "200元以上")

        mData.add(question1)
        mData.add(question2)

    }

    private fun updateIndex(mIndex: Int) {
        // The limit 1 is the last index of the two questions in mData. Example: the answer on page
        // 2 calls updateIndex(2), which dismisses without touching the views.
        if (mIndex > 1) {
            dismiss()
            return
        }
        index = mIndex
        // Pages are shown 1-based, so index 0 displays 1.
        tvCurrPage?.text = (index + 1).toString()
        tvQuestion?.text = mData[index].question
        mAdapter?.setNewData(mData[index].options)
    }

    interface SerialChooseCallBack {
        fun onResult(key: String)
    }
}
