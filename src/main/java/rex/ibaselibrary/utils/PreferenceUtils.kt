/*
 * Wraps one SharedPreferences file, named from PREFERENCE_NAME and the application package, behind
 * static helpers for strings, primitives and string sets. initContext must run before any other
 * call. Until it does, prefs is null, reads return the caller's default (or null for sets), and
 * writes are dropped with a line logged through LogUtils.log. Writes use commit, so they block
 * until the value is stored. put and get choose the SharedPreferences method from the runtime type
 * of the value or of the default, so the default passed to get decides how a key is read.
 */
package rex.ibaselibrary.utils

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import rex.ibaselibrary.base.XApplication

/**
 * SharedPreferences 工具类
 */
@SuppressLint("StaticFieldLeak")
object PreferenceUtils {
    val PREFERENCE_NAME = "easy_transport"
    //地址缓存

    val KEY_ADDRESS_HISTORY_CODE = "key_address_history_code"
    val KEY_GOODSNAME_HISTORY = "key_goodsname_history"
    //是否同意了货主协议、隐私政策
    val IS_AGREED_CARGO_AGREEMENT_PRIVACY = "is_agreed_cargo_agreement_privacy"
    //发的上一个私密的时间
    val PRIVATE_PUB_TIME = "private_pub_time"
    //上次启动的版本号
    val LAST_VERSION_CODE = "last_version_code"

    val FANGYICODE1 = "fangyicode1"

    /**
     * SharedPreferences
     */
    var prefs: SharedPreferences? = null

    /**
     * 初始化
     * @param context context
     */
    fun initContext(context: Context) {
        // The file is named "easy_transport_" plus the package name from XApplication, not from
        // the context passed in.
        prefs = context.getSharedPreferences(
            PREFERENCE_NAME + "_" + XApplication.instance().packageName,
            Context.MODE_PRIVATE
        )
    }

    fun getSetData(name: String): Set<String>? {

        // Returns null both when the key is missing and before initContext.
        return prefs?.getStringSet(name, null)

    }

    /**
     * Appending a value that is already present leaves the set's contents unchanged but still
     * commits; a HashSet keeps no insertion order.
     */
    fun addSetData(name: String, value: String) {
        val oldSet = getSetData(name)

        // SharedPreferences must not have the set returned by getStringSet modified, so the old
        // entries are copied into this new set.
        val newSet = HashSet<String>()

        if (oldSet != null && oldSet.isNotEmpty()) {

            newSet.addAll(oldSet)
        }

        newSet.add(value)

        prefs?.let {
            it.edit()?.run {
                putStringSet(name, newSet)
                commit()
            }
        } ?: let {
            LogUtils.log(PreferenceUtils::class.java, "PreferenceUtils Not Init")
        }
    }

    /**
     * 存储字符串 key-value
     *
     * @param name       key
     * @param originData value
     */
    fun putString(name: String, originData: String? = "") {
        // A null passed explicitly reaches SharedPreferences.putString as null, which removes the
        // key; omitting the argument stores "".
        prefs?.let {
            it.edit()?.run {
                putString(name, originData)
                commit()
            }
        } ?: let {
            LogUtils.log(PreferenceUtils::class.java, "PreferenceUtils Not Init")
        }

    }

    /**
     * 存储数据 key-value
     *
     * @param name       key
     * @param originData value
     * 仅支持 Long,String,int,boolean,float，不支持 Byte、和其它任意对象
     */
    fun put(name: String, originData: Any?) {
        // Null becomes "", so put(key, null) stores an empty string instead of removing the key.
        val data = originData ?: ""
        prefs?.let {
            it.edit()?.run {
                // Each putX returns the same editor, so commit applies whichever branch ran;
                // Double, Set and any other type throw before anything is written.
                val editor = when (data) {
                    is Long -> putLong(name, data)
                    is String -> putString(name, data)
                    is Int -> putInt(name, data)
                    is Boolean -> putBoolean(name, data)
                    is Float -> putFloat(name, data)
                    else -> throw   IllegalArgumentException("SharedPreferences can't be save this type")

                }

                editor.commit()
            }
        } ?: let {
            LogUtils.log(PreferenceUtils::class.java, "PreferenceUtils Not Init")
        }

    }


    /**
     * The branch follows the default's type, so get("auto_login", false) calls getBoolean; the
     * cast to T is unchecked, and reading a key stored under another type makes SharedPreferences
     * throw ClassCastException.
     */
    operator fun <T> get(name: String, defaultValue: T): T {
        prefs?.let {
            return when (defaultValue) {
                is Long -> it.getLong(name, defaultValue) as T
                is String -> it.getString(name, defaultValue) as T
                is Int -> it.getInt(name, defaultValue) as T
                is Boolean -> it.getBoolean(name, defaultValue) as T
                is Float -> it.getFloat(name, defaultValue) as T
                else -> throw   IllegalArgumentException("SharedPreferences can't be get this type")
            }

        } ?: let {
            // Before initContext the default is returned, so AccountUtils.getToken gets "" and
            // isLogin is false.
            LogUtils.log(PreferenceUtils::class.java, "PreferenceUtils Not Init")
            return defaultValue
        }

    }

    fun clearAddress() {
        // Stores an empty set rather than removing the key, so getSetData then returns an empty
        // set instead of null; when uninitialised, nothing is logged.
        val newSet = HashSet<String>()

        prefs?.let {
            it.edit()?.run {
                putStringSet(KEY_ADDRESS_HISTORY_CODE, newSet)
                commit()
            }
        }
    }


}
