/*
 * Keeps every link followed in the WebView loading inside that same WebView, because returning
 * true marks it handled.
 */
package account

import android.webkit.WebView
import android.webkit.WebViewClient

class TermsWebViewClient internal constructor() : WebViewClient() {
    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        view?.loadUrl(url!!)
        return true
    }
}
