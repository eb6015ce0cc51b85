/*
 * Binds KeyBoardInfo items to one of two key layouts by their type and builds the grid manager
 * that sizes them. getFilterManager reads this adapter's current data when the grid asks for a
 * span, so the manager only fits a RecyclerView that uses this same adapter. The grid is
 * horizontal, so its four spans are rows: a number key fills one row and an action key fills two.
 */
package rex.ibaselibrary.base.keyboard

import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import rex.ibaselibrary.R
import rex.ibaselibrary.curr_pro_unique.bean.KeyBoardInfo

/**
 * 字母/数字按键
 */
class KeyBoardAdapter @JvmOverloads constructor(data: MutableList<KeyBoardInfo> ?= null): BaseMultiItemQuickAdapter<KeyBoardInfo, BaseViewHolder>(data) {
    init {
        // Each item type needs its own layout here. Both layouts must hold a TextView with id
        // tvKey, because convert looks it up for either type.
        addItemType(KeyBoardInfo.NUMBER, R.layout.keyboard_num)
        addItemType(KeyBoardInfo.ACTION, R.layout.keyboard_action)
    }

    fun getFilterManager(): GridLayoutManager{
        return GridLayoutManager(mContext, KeyBoardInfo.WEIGHT_SIZE, GridLayoutManager.HORIZONTAL, false).apply {
            spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    // The position indexes the adapter's data list. Any type other than NUMBER
                    // gets ACTION_WEIGHT.
                    return if(data[position].itemType == KeyBoardInfo.NUMBER){
                        KeyBoardInfo.NUMBER_WEIGHT
                    }else{
                        KeyBoardInfo.ACTION_WEIGHT
                    }
                }

            }
        }
    }

    override fun convert(holder: BaseViewHolder, bean: KeyBoardInfo) {
        // Both branches set the same text, so a new key type still shows its key string here.
        if(holder.itemViewType == KeyBoardInfo.NUMBER){
            holder.getView<TextView>(R.id.tvKey).text = bean.key
        }else{
            holder.getView<TextView>(R.id.tvKey).text = bean.key
        }
    }

}
