/*
 * Sends each OkHttp log line to Logcat URL-decoded, or raw when decoding throws.
 */
package rex.ibaselibrary.http

import android.util.Log

import java.net.URLDecoder

import okhttp3.logging.HttpLoggingInterceptor

object HttpLogger : HttpLoggingInterceptor.Logger{
    override fun log(message: String) {
        try {
            // escape a lone '%' so that URLDecoder does not reject it
            val text = message.replace("%(?![0-9a-fA-F]{2})".toRegex(), "%25")
            // Decoding also turns every '+' into a space, so the logged text can differ from the
            // bytes actually sent.
            val urlDecoded = URLDecoder.decode(text, "UTF-8")
            Log.d("OKHttp--text---", urlDecoded)
        } catch (e: Exception) {
            e.printStackTrace()
            Log.e("OKHttp--message---", message)
        }
    }
}
