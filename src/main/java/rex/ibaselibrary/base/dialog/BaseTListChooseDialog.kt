/*
 * Shows a bottom-anchored, full-width chooser for AuthCarBaseList.TypeBean items, displaying each
 * item's name under the given title. The tapped item is returned through OnTextCallBack and the
 * dialog closes. Content is built once in onCreate from the constructor list. The close button
 * dismisses without any callback.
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
import rex.ibaselibrary.curr_pro_unique.bean.AuthCarBaseList

class BaseTListChooseDialog(
    context: Context,
    private val title : String,
    private val mData:List<AuthCarBaseList.TypeBean>,
    private val onTextCallBack: OnTextCallBack?=null) : Dialog(context,R.style.CustomDialog) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window?.let {
            it.setWindowAnimations(R.style.BaseDialogAnim)
            it.setGravity(Gravity.BOTTOM);
            // Full width with height fitted to content, so the list sits along the bottom edge.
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
        
        val adapter = object : BaseQuickAdapter<AuthCarBaseList.TypeBean, BaseViewHolder>(R.layout.item_list_choose_dialog, null) {
            // The item parameter is non-null here, so each row shows the name field directly.
            override fun convert(helper: BaseViewHolder, data: AuthCarBaseList.TypeBean) {
                helper.getView<TextView>(R.id.tvName).text = data.name
            }
        }
        val manager = LinearLayoutManager(context)
        rvList.layoutManager = manager
        rvList.adapter = adapter
        
        // Set before the data so an empty list shows the empty layout.
        adapter.emptyView = View.inflate(context, R.layout.empty_view, null)
        adapter.setNewData(mData)
        
        // Position i maps straight to mData[i] because the adapter shows that same list in order.
        adapter.setOnItemClickListener { _, _, i ->
            onTextCallBack?.getText(mData[i])
            dismiss()
        }
        setContentView(view)
    }
    
    /**
     * Called once with the tapped TypeBean, right before dismiss.
     */
    interface OnTextCallBack {
        fun getText(text: AuthCarBaseList.TypeBean)
    }
}
