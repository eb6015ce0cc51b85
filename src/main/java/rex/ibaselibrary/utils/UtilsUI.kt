package rex.ibaselibrary.utils

import android.content.Context
import java.math.BigDecimal

/**
 * Small display helpers. A Kotlin object: Java calls UtilsUI.INSTANCE.getWeightInfo(..).
 */
object UtilsUI {

    /**
     * Cargo weight in tons, with a leading space to follow the category text: (10, 20) gives
     * " 10-20吨", (0, 20) or (20, 20) gives " 20吨", (0, 0) gives "".
     */
    fun getWeightInfo(min: Double, max: Double): String = range(min, max, "吨")

    /**
     * Cargo volume in cubic metres, like getWeightInfo: (5, 8) gives " 5-8方".
     */
    fun getSizeInfo(min: Double, max: Double): String = range(min, max, "方")

    fun dp2px(dp: Float, context: Context): Int {
        // Adding 0.5 before truncating rounds to the nearest pixel: 10dp at density 2.75 is 27.5,
        // giving 28.
        return (dp * context.resources.displayMetrics.density + 0.5f).toInt()
    }

    private fun range(min: Double, max: Double, unit: String): String {
        return when {
            min <= 0 && max <= 0 -> ""
            // A missing min, or equal bounds, shows only max.
            min <= 0 || min == max -> " ${number(max)}$unit"
            // A missing max, or one below min, shows only min: (20, 10) gives " 20吨".
            max <= 0 || max < min -> " ${number(min)}$unit"
            else -> " ${number(min)}-${number(max)}$unit"
        }
    }

    private fun number(value: Double): String {
        // BigDecimal.valueOf keeps the shown digits; stripped, 10.0 prints "10" and 2.50 prints
        // "2.5", and toPlainString avoids "1E+1".
        return BigDecimal.valueOf(value).stripTrailingZeros().toPlainString()
    }
}
