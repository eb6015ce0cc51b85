/*
 * A RecyclerView layout that places every item in one pass, left to right, and starts a new row
 * when the next item would cross the right padding. Each row is as tall as its tallest item, and
 * auto-measure lets the RecyclerView size itself from this layout.
 */
package rex.ibaselibrary.flow

import androidx.recyclerview.widget.RecyclerView

/**
 * Lays the items out left to right, wrapping to a new row when an item no longer fits.
 */
class FlowLayoutManager : RecyclerView.LayoutManager() {

    override fun generateDefaultLayoutParams(): RecyclerView.LayoutParams =
        RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT)

    override fun isAutoMeasureEnabled(): Boolean = true

    override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        // Every view goes to scrap first, so each pass rebuilds the whole layout from position 0.
        detachAndScrapAttachedViews(recycler)
        val maxRight = width - paddingRight
        var left = paddingLeft
        var top = paddingTop
        var rowHeight = 0
        for (i in 0 until state.itemCount) {
            val view = recycler.getViewForPosition(i)
            addView(view)
            measureChildWithMargins(view, 0, 0)
            val lp = view.layoutParams as RecyclerView.LayoutParams
            val w = getDecoratedMeasuredWidth(view) + lp.leftMargin + lp.rightMargin
            val h = getDecoratedMeasuredHeight(view) + lp.topMargin + lp.bottomMargin
            // An item wider than the row still goes on an empty row. With maxRight 300 and widths
            // of 120, the third item would end at 360, so it wraps.
            if (left + w > maxRight && left > paddingLeft) {
                left = paddingLeft
                top += rowHeight
                rowHeight = 0
            }
            layoutDecoratedWithMargins(view, left, top, left + w, top + h)
            left += w
            rowHeight = Math.max(rowHeight, h)
        }
    }
}
