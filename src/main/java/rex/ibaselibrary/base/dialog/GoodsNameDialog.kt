/*
 * Shows a two-column category picker at the bottom of the screen. The left list holds the
 * top-level CategoryName entries, and the right list shows the categoryList of whichever top-level
 * entry is selected. mPosition1 tracks that entry and is shared by both click handlers, so
 * right-side clicks index into the sublist currently shown. Picking a top-level entry swaps the
 * right list and records level1Result. Picking a sub-entry records level2Result, dismisses the
 * dialog and reports both names through OnTextCallBack.
 */
package rex.ibaselibrary.base.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import rex.ibaselibrary.R
import rex.ibaselibrary.curr_pro_unique.bean.CategoryName

class GoodsNameDialog(context: Context, categoryNameList: List<CategoryName>, onTextCallBack: OnTextCallBack?) : Dialog(context, R.style.CustomDialog) {
    /**
     * Assigned once in init; the isChoose flags are changed in place on these objects, so
     * selections stay on the caller's instances.
     */
    val mCategoryNameList: List<CategoryName>
    /**
     * Index of the selected top-level entry; it starts at 0, which makes the first entry the
     * default.
     */
    var mPosition1 = 0
    var mPosition2 = 0
    /**
     * level1Result is set when the dialog opens and on each left click; level2Result is set only
     * by a right click.
     */
    var level1Result = ""
    var level2Result = ""
    var mOnTextCallBack: OnTextCallBack? = null

    interface OnTextCallBack {
        fun getText(text1: String, text2: String)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val window = window
        if (window != null) {
            window.setWindowAnimations(R.style.BaseDialogAnim)
            window.setGravity(Gravity.BOTTOM or Gravity.END)
            //设置宽度为屏宽、靠近屏幕底部。
            val wlp = window.attributes

            wlp.width = WindowManager.LayoutParams.MATCH_PARENT
            wlp.height = WindowManager.LayoutParams.WRAP_CONTENT
            window.attributes = wlp
            // All setup below, including the click wiring, runs only when a window exists, and the
            // content is set on the window itself.
            val view = View.inflate(window.context, R.layout.dialog_goods_name, null)
            val rvGoodsNameL1 = view.findViewById<RecyclerView>(R.id.rvGoodsNameL1)
            val rvGoodsNameL2 = view.findViewById<RecyclerView>(R.id.rvGoodsNameL2)
            val rlClose = view.findViewById<View>(R.id.rlClose)
            rlClose.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    dismiss()
                }
            })

            // A selected row gets a white background, a visible marker and blue text; other rows
            // are transparent, with the marker gone and grey text.
            val adapterLevel1: BaseQuickAdapter<CategoryName, BaseViewHolder> = object : BaseQuickAdapter<CategoryName, BaseViewHolder>(R.layout.item_goods_name_level1, null) {
                override fun convert(helper: BaseViewHolder, data: CategoryName) {
                    if (data.isChoose) {
                        helper.getView<View>(R.id.rlItem).setBackgroundColor(Color.WHITE)
                        helper.getView<View>(R.id.viewSelect).visibility = View.VISIBLE
                        helper.getView<TextView>(R.id.tvName).setTextColor(Color.parseColor("#437CFF"))
                    } else {
                        helper.getView<View>(R.id.rlItem).setBackgroundColor(Color.TRANSPARENT)
                        helper.getView<View>(R.id.viewSelect).visibility = View.GONE
                        helper.getView<TextView>(R.id.tvName).setTextColor(Color.parseColor("#333333"))
                    }
                    helper.getView<TextView>(R.id.tvName).text = data.name
                }
            }

            // Sub-entries show selection only through their text colour.
            val adapterLevel2: BaseQuickAdapter<CategoryName.CategoryListBean, BaseViewHolder> = object : BaseQuickAdapter<CategoryName.CategoryListBean, BaseViewHolder>(R.layout.item_goods_name_level2, null) {
                override fun convert(helper: BaseViewHolder, data: CategoryName.CategoryListBean) {
                    if (data.isChoose) {
                        helper.getView<TextView>(R.id.tvName).setTextColor(Color.parseColor("#437CFF"))
                    } else {
                        helper.getView<TextView>(R.id.tvName).setTextColor(Color.parseColor("#333333"))
                    }
                    helper.getView<TextView>(R.id.tvName).text = data.name
                }
            }

            val layoutManager = LinearLayoutManager(window.context)
            rvGoodsNameL1.layoutManager = layoutManager
            rvGoodsNameL1.adapter = adapterLevel1

            val layoutManager2 = LinearLayoutManager(window.context)
            rvGoodsNameL2.layoutManager = layoutManager2
            rvGoodsNameL2.adapter = adapterLevel2
            window.setContentView(view)

            /**
             * 默认选择第一个分类
             */
            val categoryName = mCategoryNameList[mPosition1]
            if (categoryName != null) {
                categoryName.isChoose = true
                level1Result = categoryName.name
            }
            // Fills the left list with the shared list and the right list with the first entry's
            // sublist, in line with mPosition1 starting at 0.
            adapterLevel1.setNewData(mCategoryNameList)
            adapterLevel2.setNewData(mCategoryNameList[mPosition1].categoryList)
            adapterLevel1.onItemClickListener = object : BaseQuickAdapter.OnItemClickListener {
                override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, i: Int) {
                    // Clears all top-level flags before setting the tapped one, so one entry stays
                    // marked; for example, tapping index 3 sets mPosition1 to 3 and shows that
                    // entry's categoryList on the right.
                    for (categoryName in mCategoryNameList) {
                        categoryName.isChoose = false
                    }
                    mPosition1 = i
                    mCategoryNameList[i].isChoose = true
                    // level2Result is not reset here, so it keeps the last sub-pick until the next
                    // right click.
                    adapterLevel2.setNewData(mCategoryNameList[i].categoryList)

                    level1Result = mCategoryNameList[i].name
                    adapterLevel1.notifyDataSetChanged()
                }
            }
            adapterLevel2.onItemClickListener = object : BaseQuickAdapter.OnItemClickListener {
                override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, i: Int) {
                    // Reads the sublist through mPosition1 rather than from the adapter, so this
                    // relies on the left handler keeping the two in step.
                    val categoryList = mCategoryNameList[mPosition1].categoryList
                    // Only the shown sublist is cleared; sub-entries under other categories keep
                    // their isChoose flags.
                    for (categoryNameEntity in categoryList) {
                        categoryNameEntity.isChoose = false
                    }
                    categoryList[i].isChoose = true
                    level2Result = categoryList[i].name
                    adapterLevel2.notifyDataSetChanged()
                    // The dialog is dismissed before the callback runs; the callback gets the
                    // current top-level name and the tapped sub-entry's name.
                    dismiss()
                    mOnTextCallBack?.getText(level1Result, level2Result)
                }
            }
        }
    }

    /**
     * Runs at construction, before onCreate, so the list and callback are in place when the dialog
     * is first shown.
     */
    init {
        this.mCategoryNameList = categoryNameList
        mOnTextCallBack = onTextCallBack
    }
}
