/*
 * Stamps every outgoing request with os, token and time headers before passing it down the chain.
 */
package rex.ibaselibrary.http

import java.util.Date

import okhttp3.Interceptor
import okhttp3.Response

import rex.ibaselibrary.utils.AccountUtils
import rex.ibaselibrary.utils.LogUtils

object TokenInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        LogUtils.e("AccountUtils ","AccountUtils.getToken(): <hidden>")
        // header() replaces any existing header of the same name, and time uses the local-time
        // format of Date.toString.
        return chain.proceed(request.newBuilder()
                .header("os", "android")
                .header("token", AccountUtils.getToken())
                .header( "time", Date().toString())
                .build())
    }
}
