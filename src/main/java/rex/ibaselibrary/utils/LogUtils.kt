/*
 * Writes each call to Android's log as a framed block: a blank line, a separator line that shows
 * the caller's position, the messages joined and indented by nine spaces, and a closing separator.
 * d, e and v choose the log level through printf. log and i first set mOwn from a class or name,
 * then log at debug level under TAG. The position comes from scanning the current thread's stack
 * for a frame whose class name contains mOwn, and falls back to mOwn itself. mOwn is shared and d,
 * e and v never reset it, so their headers show whichever owner was set last.
 */
package rex.ibaselibrary.utils

import android.text.TextUtils
import android.util.Log
import kotlin.jvm.JvmStatic

/**
 * Log 统一管理类
 */
object LogUtils {
    var TAG = "ibase"
    /**
     * printf and printfLine compare against these marks to pick Log.d, Log.e or Log.v, so the
     * three values only need to differ from each other.
     */
    private val D = 0x2e9
    private val E = 0x1a5
    private val V = 0x2a2
    /**
     * Shared by every caller; when empty, getTargetStack skips the stack scan and returns null.
     */
    var mOwn = ""
    //Log标记分割线
    private val CUT_OFF = "------------------------"

    private val SPACE_9 = "         " //9个空格

    private val CUT_OFF_END = "------------------------------------------------------------------------------"
    @JvmStatic
    fun log(tagClass: Class<*>, vararg values: String) {
        // The simple name, e.g. "PreferenceUtils", becomes the substring that getTargetStack
        // matches against class names in the stack.
        mOwn = tagClass.simpleName
        d(TAG, *values)
    }

    /**
     * 使用方法 ,指定某类超出值
     * @param tagName 指定某类
     * @param values log
     */
    @JvmStatic
    fun i(tagName: String, vararg values: String) {
        mOwn = tagName
        d(LogUtils.TAG, *values)
    }

    fun d(tag: String, vararg values: String) {
        printf(D, tag, *values)
    }

    fun e(tag: String, vararg values: String) {
        printf(E, tag, *values)
    }

    fun v(tag: String, vararg values: String) {
        printf(V, tag, *values)
    }

    /**
     * Log输出日志
     * @param mark mark
     * @param tag tag
     * @param values values
     */
    private fun printf(mark: Int, tag: String?, vararg values: String) {
        val builder = StringBuilder()
        val len = values.size
        // Joins the values with ", " and no trailing separator, so ("a", "b") gives "a, b"; with
        // no values the body line is just the indent.
        for (i in 0 until len) {
            builder.append(values[i])
            if (i == values.size - 1) {
                break
            }
            builder.append(", ")
        }
        when (mark) {
            D -> {
                printfLine(D, tag)

                Log.d(tag, SPACE_9 + builder.toString())

                Log.d(tag, CUT_OFF_END)
            }
            E -> {
                printfLine(E, tag)

                Log.e(tag, SPACE_9 + builder.toString())

                Log.e(tag, CUT_OFF_END)
            }
            V -> {
                printfLine(V, tag)

                Log.v(tag, SPACE_9 + builder.toString())

                Log.v(tag, CUT_OFF_END)
            }
        }
    }

    /**
     * 返回Log上面分隔符所显示的方法信息
     *
     * @return String 返回报告所在
     */
    private fun getPosition(): String {
        val callStack = getTargetStack()
        val builder = StringBuilder()
        if (callStack != null) {
            builder.append("(").append(callStack.fileName).append(":")
                .append(callStack.lineNumber).append(")")
            return builder.toString()
        }
        // Reached when mOwn is empty or matches no frame; the owner string, possibly empty, is
        // then shown between the separators.
        return mOwn
    }

    /**
     * Log 分隔线输出
     * @param mark mark
     * @param tag tag
     */
    private fun printfLine(mark: Int, tag: String?) {

        val logStr = CUT_OFF + getPosition() + CUT_OFF

        when (mark) {
            D -> {
                Log.d(tag, " ")

                Log.d(tag, logStr)
            }
            E -> {
                Log.e(tag, " ")

                Log.e(tag, logStr)
            }
            V -> {


                Log.v(tag, " ")

                Log.v(tag, logStr)
            }
        }

    }

    /**
     * 获取 Log 上面分隔符显示位置的 StackTraceElement,可能出现NullPointException
     *
     * @return StackTraceElement
     */
    private fun getTargetStack(): StackTraceElement? {
        if (!TextUtils.isEmpty(mOwn)) {
            val t = Thread.currentThread()
            val stackTraces = t.stackTrace
            // contains is a substring test, and frames are scanned from the innermost call
            // outward, so the first frame whose fully qualified class name includes mOwn anywhere
            // wins, including nested classes of that class.
            for (s in stackTraces) {
                val clazzName = s.className
                if (clazzName.contains(mOwn)) {
                    return s
                }
            }
        }
        return null
    }
}
