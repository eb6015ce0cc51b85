package rex.ibaselibrary.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.appcompat.app.AppCompatActivity

/**
 * 网页: shows one URL in a WebView; links open inside it.
 */
class WebActivity : AppCompatActivity() {
    var mWebView: WebView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mWebView = WebView(this).apply {
            settings.javaScriptEnabled = true
            webViewClient = WebViewClient()
        }
        setContentView(mWebView)
        mWebView?.loadUrl(intent.getStringExtra(URL) ?: "")
    }

    override fun onBackPressed() {
        if (mWebView?.canGoBack() == true) mWebView?.goBack() else super.onBackPressed()
    }

    companion object {
        const val URL = "url"

        fun start(context: Context?, url: String?) {
            context?.startActivity(Intent(context, WebActivity::class.java).putExtra(URL, url))
        }
    }
}
