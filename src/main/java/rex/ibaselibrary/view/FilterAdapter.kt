/*
 * Drives a filter grid of category header rows and option cells, where each option bean carries
 * its own chosen flag. A click reports the sort and option names to OnSelectListener, then either
 * toggles the cell or makes it the only chosen option of its sortId. getFilterManager lays headers
 * across the full width and options four per row. The getCurrChoose methods and reset read or
 * clear the flags in the shared data list.
 */
package rex.ibaselibrary.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import rex.ibaselibrary.R
import rex.ibaselibrary.curr_pro_unique.bean.CommonFilterBean

class FilterAdapter(data: List<CommonFilterBean>?=null) : BaseMultiItemQuickAdapter<CommonFilterBean, BaseViewHolder>(data) {
    /*
    * 展示单筛选选中的车型 todo
    * */
    var carType = ""

    companion object {
        const val TYPE_SORT = 0
        const val TYPE_OPTIONS = 1
        /**
         * These span sizes pair with the 4-column grid from getFilterManager: a header fills a row
         * and options fit four per row.
         */
        const val TYPE_OPTIONS_SPAN_SIZE = 1
        const val TYPE_SORT_SPAN_SIZE = 4
    }

    //"type detail select"
    var mOnSelectListener: OnSelectListener? = null

    init {
        addItemType(TYPE_SORT, R.layout.item_filter_sort_title)
        addItemType(TYPE_OPTIONS, R.layout.item_filter_option)
        onItemClickListener = object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, i: Int) {
                val bean = mData[i]
                bean?.let {
                    // 回调
                    mOnSelectListener?.onSelect(it.sortName, it.optionName)
                    if (it.sortName == "车型" && it.optionName != "不限"){
                        this@FilterAdapter.carType = it.optionName
                    }
                    // A "不限" option never toggles, even in a multi-select category. It goes
                    // through updateChooseData, which chooses it and clears the other options
                    // sharing its sortId.
                    if (it.isMultiSelect && bean.optionName != "不限") {
                        it.isChoose = !it.isChoose
                        notifyItemChanged(i)
                    } else {//单选时选中
                        updateChooseData(it.sortId, it.optionId, i)
                    }
                }
            }

        }
    }

    fun getFilterManager(): GridLayoutManager {

        val manager = GridLayoutManager(mContext, 4)
        manager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                val item = data[position]
                return if (item.itemType == TYPE_SORT) {
                    TYPE_SORT_SPAN_SIZE
                } else {
                    TYPE_OPTIONS_SPAN_SIZE
                }
            }
        }
        return manager
    }


    override fun convert(holder: BaseViewHolder, bean: CommonFilterBean) {

        if (holder.itemViewType == TYPE_SORT) {
            val tvSortName = holder.getView<TextView>(R.id.tvSortName)
            tvSortName.text = "${bean.sortName}"
        } else {
            val tvOptionName = holder.getView<TextView>(R.id.tvOptionName)
            tvOptionName?.let {
                it.text = bean.optionName
                it.isSelected = bean.isChoose
            }

            // ivSelect is hidden with GONE for unchosen options, so a recycled holder does not
            // keep a previous item's mark.
            if (bean.isChoose) {
                holder.getView<ImageView>(R.id.ivSelect).visibility = View.VISIBLE
            } else {
                holder.getView<ImageView>(R.id.ivSelect).visibility = View.GONE
            }

        }
    }


    /**
     * 点击后更新选中状态
     */
    private fun updateChooseData(sortId: String, optionId: String, position: Int) {
        // Only items with the same sortId are touched: the one with the matching optionId becomes
        // chosen and the rest are cleared. Only items whose flag actually changes are redrawn.
        // Clicking an already chosen option leaves it chosen, so a single-select category cannot
        // be emptied by a second click.
        mData.forEachIndexed { index, it ->
            if (sortId == it.sortId) { //相同类别
                if (optionId == it.optionId) { //单选
                    if (!it.isChoose) {
                        it.isChoose = true
                        notifyItemChanged(index)
                    }
                } else {
                    if (it.isChoose) {
                        it.isChoose = false
                        notifyItemChanged(index)
                    }
                }
            }
        }
    }


    /**
     * 获取当前所有已选中筛选条件
     * */
    fun getCurrChooseResult(): List<CommonFilterBean> {
        val result = mutableListOf<CommonFilterBean>()
        mData.forEach {
            // A chosen "不限" item is left out, so a category whose only choice is "不限" contributes
            // nothing.
            if (it.isChoose && it.optionName != "不限") {
                result.add(it)
            }
        }
        return result
    }


    /**
     * 获取当前所有已选中筛选条件
     * */
    fun getCurrChooseStrResult(): String {
        var result = ""
        mData.forEach {
            if (it.isChoose && it.optionName != "不限") {
                result += "${it.optionName},"
            }
        }
        // Drops the trailing comma, so "A,B," becomes "A,B". With nothing chosen the result stays
        // empty.
        if (result.contains(",")) result = result.substring(0, result.lastIndex)
        return result
    }

    fun reset() {
        // Every item is cleared, "不限" included, so after reset no option in any category is shown
        // as chosen.
        for (item in mData) {
            item.isChoose = false
        }
        notifyDataSetChanged()
    }


    interface OnSelectListener {
        fun onSelect(sortName: String, optionName: String)
    }

}
