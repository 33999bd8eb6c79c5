/*
 * Shows a web page in a WebView and watches its navigation for a URL that the WebUrlHandler
 * recognises. The presenter installs the handler first and then calls openUrl. After that, each
 * navigation is tested with checkDomain, and a match passes the URL's query parameters to
 * presenter.handleResult. HTTP, network and SSL failures are sent to the presenter, which empties
 * the screen, while page loads fade a progress indicator in and out.
 */
package com.elberex.authorization.screens.auth2_screen

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.net.http.SslError
import android.os.Build
import android.view.View
import android.webkit.ConsoleMessage
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient

import com.elberex.authorization.R
import com.elberex.authorization.services.WebUrlHandler
import com.elberex.core.app.BaseApp
import com.elberex.core.services.Notifier
import com.elberex.core.services.ssl.SslConfiguration
import com.elberex.core.utils.SupportSslCertificate
import com.elberex.core.view.ElberexToolbar
import com.elberex.screens.android.screen.base.AndroidView

class OAuth2AndroidView : AndroidView<OAuth2Presenter>() {

    /**
     * Set by the presenter before the first load. While it is null no URL matches, so navigation
     * never finishes the flow and openUrl loads the URI unchanged.
     */
    var handler: WebUrlHandler? = null

    private val toolbar by lazy {
        root.findViewById<ElberexToolbar>(R.id.toolbar)
    }
    @SuppressLint("SetJavaScriptEnabled")
    override fun bindView(view: View) {
        toolbar?.setNavigationOnClickListener {
            presenter.back()
        }
        view.findViewById<WebView>(R.id.web_layout).settings.javaScriptEnabled = true
        view.findViewById<WebView>(R.id.web_layout).setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        view.findViewById<WebView>(R.id.web_layout).settings.domStorageEnabled = true
        view.findViewById<WebView>(R.id.web_layout).webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(webView: WebView, request: WebResourceRequest): Boolean {
                val url: String = request.url.toString()
                val checkHost = handler?.checkDomain(url) ?: false
                if (checkHost) {
                    presenter.handleResult(handler?.getQueryParams(url) ?: hashMapOf())
                } else {
                    webView.findViewById<WebView>(R.id.web_layout).loadUrl(request.url.toString())
                }
                // Returning true stops the WebView from loading the URL itself. A non-matching URL
                // was already loaded by hand above. A matching URL returns false, so the WebView
                // still loads it after handleResult has run.
                return !checkHost
            }

            // Older overload that takes a plain string, with the same matching and return rule as
            // the request-based one.
            override fun shouldOverrideUrlLoading(webView: WebView, url: String): Boolean {
                val checkHost = handler?.checkDomain(url) ?: false
                if (checkHost) {
                    presenter.handleResult(handler?.getQueryParams(url) ?: hashMapOf())
                } else {
                    webView.findViewById<WebView>(R.id.web_layout).loadUrl(url)
                }
                return !checkHost
            }

            override fun onReceivedHttpError(view: WebView?, request: WebResourceRequest?, error: WebResourceResponse?) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // Missing values become status 200 and an empty phrase, and checkErrors
                    // ignores any error whose phrase is empty.
                    presenter.checkErrors(
                            request?.url.toString(),
                            error?.statusCode ?: 200,
                            error?.reasonPhrase ?: ""
                    )
                }
                super.onReceivedHttpError(view, request, error)
            }

            override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
                // Only ERROR_HOST_LOOKUP adds the connection alert; the screen is emptied either
                // way.
                showErrorNetwork(errorCode, description)
                super.onReceivedError(view, errorCode, description, failingUrl)
            }

            override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
                // On API 23 and later, only main-frame failures empty the screen; failing
                // subresources get the default handling.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && request?.isForMainFrame == true) {
                    showErrorNetwork(error?.errorCode, error?.description.toString())
                } else {
                    super.onReceivedError(view, request, error)
                }
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                fadeInProgress()
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                fadeOutProgress()
            }

            // The certificate is checked against the app's own trust manager, so certificates it
            // trusts can load even when the system rejects them, unless the certificate does not
            // match the host.
            override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
                try {
                    val x509Certificate = error?.certificate?.let { certificate ->
                        SupportSslCertificate.getX509Certificate(certificate)
                    }
                    // Without a certificate to verify, or with one that does not match the host,
                    // the connection is never trusted
                    if (x509Certificate == null || error?.hasError(SslError.SSL_IDMISMATCH) == true) {
                        handler?.cancel()
                        presenter.onEmpty()
                        return
                    }
                    // Throws if the app's trust manager rejects the chain, which lands in the
                    // catch below and cancels the load.
                    sslConfiguration.trustManager.checkServerTrusted(arrayOf(x509Certificate), "generic")
                    handler?.proceed()
                } catch (exception: Throwable) {
                    handler?.cancel()
                    presenter.onEmpty()
                }
            }
        }
        view.findViewById<WebView>(R.id.web_layout).webChromeClient = object : WebChromeClient() {
            // Returning true marks each console message as handled, so page console output skips
            // the default logging.
            override fun onConsoleMessage(consoleMessage: ConsoleMessage): Boolean {
                return true
            }
        }
    }

    override fun getLayoutId() = R.layout.screen_oauth

    fun openUrl(uri: String) {
        val webView = root.findViewById<WebView>(R.id.web_layout)
        // The handler may rewrite the URI before it is loaded; without a handler the URI is loaded
        // as given.
        val contentUri = handler?.getContentUri(uri) ?: uri
        webView.loadUrl(contentUri)
    }

    private val sslConfiguration by lazy {
        BaseApp.getApplication().assembly.getInstance(SslConfiguration::class.java)
    }

    fun showErrorNetwork(errorCode: Int?, description: String?) {
        // Only a failed host lookup shows the connection alert, yet every call empties the screen,
        // so an HTTP error such as 404 clears the page with no alert.
        if (errorCode == WebViewClient.ERROR_HOST_LOOKUP) {
            showConnectionError()
        }
        presenter.onEmpty()
    }

    fun setUrlHandler(handler: WebUrlHandler?) {
        this.handler = handler
    }

    fun showConnectionError() {
        Notifier.notify(root, R.string.common_internet_connect_error_alert_text, Notifier.Length.LONG)
    }

}
