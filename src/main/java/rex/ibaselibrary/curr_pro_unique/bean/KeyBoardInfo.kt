/*
 * Key model for the keyboard adapter. Its type picks the key layout and its span weight in a
 * four-span grid.
 */
package rex.ibaselibrary.curr_pro_unique.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

class KeyBoardInfo(var key: String?, var type: Int): MultiItemEntity {
    companion object{
        const val NUMBER = 0
        const val ACTION = 1

        const val WEIGHT_SIZE = 4
        const val NUMBER_WEIGHT = 1
        const val ACTION_WEIGHT = 2
    }

    override fun getItemType(): Int {
        return type
    }
}
