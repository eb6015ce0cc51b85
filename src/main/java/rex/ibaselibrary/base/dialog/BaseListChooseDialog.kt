/*
 * Shows a full-width dialog anchored at the bottom that lists mData in a RecyclerView; tapping a
 * row hands that element to the callback and closes the dialog. Rows show the name of
 * CallHealthInfo items and toString() for anything else. The list is fixed at construction and
 * bound once in onCreate. An empty list shows the empty_view layout, and the close button
 * dismisses without calling back.
 */
package rex.ibaselibrary.base.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import rex.ibaselibrary.R
import rex.ibaselibrary.curr_pro_unique.bean.CallHealthInfo

class BaseListChooseDialog<T>(
    context: Context,
    private val title : String,
    private val mData:List<T>,
    private val onTextCallBack: OnTextCallBack<T>?=null) : Dialog(context,R.style.CustomDialog) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window?.let {
            it.setWindowAnimations(R.style.BaseDialogAnim)
            it.setGravity(Gravity.BOTTOM);
            it.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        val view = View.inflate(context, R.layout.dialog_list_choose, null)
        //标题
        val tvTitle = view.findViewById<TextView>(R.id.tvTitle)
        //关闭按钮
        val rlClose = view.findViewById<View>(R.id.rlClose)
        //子界面选择列表
        val rvList = view.findViewById<RecyclerView>(R.id.rvList)
        
        //初始化组件数据
        tvTitle.text = title
        rlClose.setOnClickListener { dismiss() }
    
        // The adapter starts with no data and is filled by setNewData below. The item parameter is
        // nullable because T may be.
        val adapter = object : BaseQuickAdapter<T, BaseViewHolder>(R.layout.item_list_choose_dialog, null) {
            override fun convert(helper: BaseViewHolder, data: T?) {
                // Only CallHealthInfo gets a field-specific label; any other element falls back to
                // toString(), so a String item shows itself and a null item shows "null".
                when(data){
                    is CallHealthInfo ->{
                            helper.getView<TextView>(R.id.tvName).text = data.name
                    }
                    else ->{
                       helper.getView<TextView>(R.id.tvName).text = data.toString()
                    }
                }
            }
        }
        val manager = LinearLayoutManager(context)
        rvList.layoutManager = manager
        rvList.adapter = adapter
        
        // Setting the empty view before the data means an empty mData shows it instead of a blank
        // list.
        adapter.emptyView = View.inflate(context, R.layout.empty_view, null)
        adapter.setNewData(mData)
        
        // Row position i indexes mData directly, since the adapter holds the same list in the same
        // order with no header.
        adapter.setOnItemClickListener { _, _, i ->
            onTextCallBack?.getText(mData[i])
            dismiss()
        }
        setContentView(view)
    }
    
    /**
     * Receives the tapped element itself; with a null callback, a tap only closes the dialog.
     */
    interface OnTextCallBack<T> {
        fun getText(text: T)
    }
}
