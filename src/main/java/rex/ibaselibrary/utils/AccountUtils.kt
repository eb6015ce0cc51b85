/*
 * Keeps the signed-in account's token, user id, name and last location in PreferenceUtils, and
 * also caches the token in memory. Login state depends only on whether the token is non-empty, so
 * isLogin reports true only after saveToken has stored a non-empty value. loginOut clears the
 * cache, the stored token, the user id and the auto-login flag. The fee-permission flag lives only
 * in memory and starts as false again in each new process. PreferenceUtils.initContext must run
 * first; otherwise reads return their empty defaults and writes are only logged.
 */
package rex.ibaselibrary.utils

import android.text.TextUtils
import rex.ibaselibrary.curr_pro_unique.bean.PostLocation
import rex.ibaselibrary.curr_pro_unique.common.ConstantsSDK

object AccountUtils {
    private val TOKEN = "token"
    private val USER_ID = "user_id"

    private val USERNAME = "username"

    private val LONGITUDE = "longitude"
    private val LATITUDE = "latitude"
    private val ADDRESS = "address"
    private val CITY = "city"
    private val HEAD = "head"

    /**
     * 存储 token
     */
    private var mToken = ""
    /**
     * True when getToken yields a non-empty string, whether it comes from the cache or from
     * storage.
     */
    fun isLogin(): Boolean {
            return !TextUtils.isEmpty(getToken())
        }

    /**
     * 获取 token
     *
     * @return
     */
    fun getToken(): String {
            // The cache is used only when it is non-empty, so after a restart the value is read
            // from storage; that value is not copied back into mToken.
            if (!TextUtils.isEmpty(mToken)) {
                return mToken
            }
            val token = PreferenceUtils.get<String>(TOKEN, "")
            LogUtils.e("AccountUtils", "getToken")
            return token
        }

    /**
     * 保存 token
     *
     * @param token token
     */
    fun saveToken(token: String) {
        // The cache is updated before the write, so getToken still returns the new value when
        // prefs is uninitialised and the write is only logged.
        mToken = token
        PreferenceUtils.putString(TOKEN, token)
        LogUtils.e("AccountUtils", "saveToken")
    }

    /**
     * 保存用户Id
     *
     * @param userId 用户id
     */
    fun saveUserId(userId: String) {
        PreferenceUtils.putString(USER_ID, userId)
    }

    /**
     * 获取user_id
     *
     * @return
     */
    fun getUserId(): String {
        return PreferenceUtils.get<String>(USER_ID, "")
    }

    /**
     * 获得腾讯ID
     */
    fun getChatId(): String {
        // The result is ConstantsSDK.TIM_ID followed by the stored user id, or TIM_ID alone when
        // no user id is stored.
        return ConstantsSDK.TIM_ID + getUserId()
    }

    /**
     * 退出登录的调用
     */
    fun loginOut() {
        // saveToken("") also clears the cache, so afterwards both cache and storage are empty and
        // isLogin returns false.
        mToken = ""
        LogUtils.e("AccountUtils", "loginOut")
        saveToken("")
        saveUserId("")
        logoutTIM()
    }

    fun logoutTIM() {
        PreferenceUtils.put("auto_login", false)
    }

    /**
     * 保存定位位置
     * @param longitude 经度
     * @param latitude 纬度
     * @param address 地址
     */

    fun savePostLocation(longitude: String, latitude: String, address: String) {
        PreferenceUtils.putString(LONGITUDE, longitude)
        PreferenceUtils.putString(LATITUDE, latitude)
        PreferenceUtils.putString(ADDRESS, address)
    }

    /**
     * A null location writes nothing and keeps the previous values; unlike the three-string
     * overload, this one also stores the city.
     */
    fun savePostLocation(postLocation: PostLocation?) {
        postLocation?.let {
            PreferenceUtils.putString(LONGITUDE, postLocation.lng)
            PreferenceUtils.putString(LATITUDE, postLocation.lat)
            PreferenceUtils.putString(ADDRESS, postLocation.location)
            PreferenceUtils.putString(CITY, postLocation.city)
        }
    }

    /**
     * 获取位置
     * @return PostLocation
     */
    fun getPostLocation(): PostLocation {
        // Each missing key falls back to "", so a location that was never saved comes back as a
        // PostLocation of four empty strings.
        var longitude = PreferenceUtils.get<String>(LONGITUDE, "")
        var latitude = PreferenceUtils.get<String>(LATITUDE, "")
        var address = PreferenceUtils.get<String>(ADDRESS, "")
        var city = PreferenceUtils.get<String>(CITY, "")
        return PostLocation(longitude, latitude, address, city)
    }

    /**
     * 保存用户名称
     * @param userName 用户名
     */
    fun saveUserName(userName: String?) {
        // A null name passes through put, which stores "" in its place.
        PreferenceUtils.put(USERNAME, userName)
    }

    /**
     * 获取用户名称
     * @return userName 用户名
     */
    fun getUserName(): String {
        return PreferenceUtils.get<String>(USERNAME, "")
    }

    /**
     * 是否有资质查看咨询费
     * true 有查看资质
     * false 没查看資質
     */
    private var hasPermissionInfoFee = false
    /**
     * Held only in this field, so the value is not persisted.
     */
    fun saveHasPermissionInfoFee(isHas: Boolean) {
        hasPermissionInfoFee = isHas
    }

    fun isHasPermissionInfoFee(): Boolean {
        return hasPermissionInfoFee
    }

}
