/*
 * Draws a badge: a filled rounded rectangle whose corner radius is half its height, with white
 * text centred at 10dp. onMeasure takes the height from the measure spec and derives the width
 * from the text, and onDraw reuses both. For that reason setText must trigger a new layout as well
 * as a redraw.
 */
package rex.ibaselibrary.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PaintFlagsDrawFilter
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import rex.ibaselibrary.utils.UtilsUI

class MessageTipView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null,
                                               defStyleAttr: Int = 0) : View(context, attrs, defStyleAttr) {

    private var roundRectF: RectF? = null
    private var roundRectPaint: Paint? = null
    private var textPaint: Paint? = null
    private var roundWidth: Int = 0
    private var roundHeight: Int = 0
    private var textSize: Float = 0.toFloat()
    private var text: String = "0"
    private var paintFlagsDrawFilter: PaintFlagsDrawFilter? = null

    init {
        initView()
    }

    private fun initView() {
        text = "0"
        roundRectPaint = Paint()
        roundRectPaint!!.style = Paint.Style.FILL
        roundRectPaint!!.isAntiAlias = true
        roundRectPaint!!.color = Color.parseColor("#FF6145")
        roundRectF = RectF()
        textPaint = Paint(Paint.LINEAR_TEXT_FLAG)
        textPaint!!.color = Color.WHITE
        textPaint!!.isAntiAlias = true
        textPaint!!.textAlign = Paint.Align.CENTER
        paintFlagsDrawFilter = PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
    }

    fun setRoundBackgroundColor(color: Int) {
        roundRectPaint?.color = color
    }

    /**
     * The width spec is ignored. Text of one character or none gives a width equal to the height,
     * which draws a circle. Longer text adds the text width minus one average character: height 20
     * and text "123" measuring 30 px give 30 + 20 - 10 = 40.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        roundHeight = MeasureSpec.getSize(heightMeasureSpec)
        textSize = UtilsUI.dp2px(10f, context).toFloat()
        textPaint!!.textSize = textSize
        val textWidth = textPaint!!.measureText(text).toInt()
        if (text.length > 1) {
            //设置圆角矩形的宽度
            roundWidth = textWidth + roundHeight - textWidth / text.length
        } else {
            roundWidth = roundHeight
        }
        setMeasuredDimension(roundWidth, roundHeight)

    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        //设置canvas抗锯齿
        canvas.setDrawFilter(paintFlagsDrawFilter)
        val rect = roundRectF!!
        rect.set(0f, 0f, roundWidth.toFloat(), roundHeight.toFloat())
        //圆角矩形
        canvas.drawRoundRect(rect, (roundHeight / 2).toFloat(), (roundHeight / 2).toFloat(), roundRectPaint!!)

        //文字绘制
        val fontMetrics = textPaint!!.fontMetrics
        var top = fontMetrics.top//为基线到字体上边框的距离
        val bottom = fontMetrics.bottom//为基线到字体下边框的距离

        // top is negative and bottom is positive, so subtracting their average centres the glyph
        // box vertically. For example, centerY 10, top -12 and bottom 4 give a baseline of 10 + 6
        // - 2 = 14.
        val baseLineY = (rect.centerY() - top / 2 - bottom / 2).toInt()
        canvas.drawText(text, rect.centerX(), baseLineY.toFloat(), textPaint!!)
    }

    fun setText(text: String) {
        this.text = text
        // The badge width depends on the text length, so invalidate alone would keep the old
        // width.
        this.requestLayout()
        this.invalidate()
    }
}
