/*
 * Shows a presentation page in a WebView under a toolbar with a network status bar, and passes
 * user and page events to the presenter. bindView sets up the web view, cookies, toolbar menu and
 * clients once. After that the presenter drives the screen through openUrl, refresh and the
 * network bar methods. Pages under the opened presentation load in the web view, and other links
 * go to the LinkHandler.
 */
package com.elberex.core.screens.presentation

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.content.res.Configuration
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.webkit.ConsoleMessage
import android.webkit.CookieManager
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

import com.elberex.commonresources.data.StatusMaterial
import com.elberex.commonresources.views.StatusTextView
import com.elberex.core.R
import com.elberex.core.gone
import com.elberex.core.string
import com.elberex.core.visible
import com.elberex.core.app.BaseApp
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.providers.CommonResourcesStringProvider
import com.elberex.core.screens.screen_interfaces.ContentScreen
import com.elberex.core.services.Notifier
import com.elberex.core.services.analytics.AnalyticManager
import com.elberex.core.services.links.LinkHandler
import com.elberex.core.view.ElberexToolbar
import com.elberex.core.view.LogoController
import com.elberex.core.view.webview.FullScreenChromeClient
import com.elberex.screens.android.screen.base.AndroidView

/**
 * Self and P are bound to each other so that the presenter and view types match, and each subclass
 * passes itself as Self.
 */
open class PresentationAndroidView<
        Self : PresentationAndroidView<Self, P>,
        P : PresentationPresenter<P, Self, *, *>>
    : AndroidView<P>(), ContentScreen {

    private val linkHandler = BaseApp.getApplication().assembly.getInstance(LinkHandler::class.java)
    private val analyticTracker = BaseApp.getApplication().assembly.getInstance(AnalyticManager::class.java)
    private val logoController = BaseApp.getApplication().assembly.getInstance(LogoController::class.java)
    /**
     * Resolved once per view from the application assembly as the Boolean bound under the IsTablet
     * qualifier; it controls the logo and whether the toolbar may hide.
     */
    private val isTablet: Boolean = BaseApp.getApplication().assembly.getNamedInstance(Boolean::class.javaObjectType, IsTablet::class.java)

    // Base of the opened presentation; links below it stay inside the web view
    private var startUrl = ""

    /**
     * The lazy lookup runs once and caches its result, so the menu must be inflated before first
     * use, as bindView does; otherwise findItem has no sync item to return.
     */
    private val refreshMenuItem by lazy {
        (root.findViewById(R.id.toolbar) as ElberexToolbar).menu.findItem(R.id.sync)
    }

    /**
     * A single instance is kept so that removeCallbacks cancels exactly the hide that
     * setNetworkOnlineBar posted.
     */
    private val hideNetworkBarRunnable = Runnable { hideNetworkBar() }
    @SuppressLint("SetJavaScriptEnabled")
    override fun bindView(view: View) {
        webView.settings.javaScriptEnabled = true
        webView.settings.allowFileAccess = true
        if (isTablet) {
            logoController.attachToolbar(toolbar)
            logoController.showCompanyLogo()
        }


        toolbar.setNavigationOnClickListener {
            presenter.back()
        }
        toolbar.inflateMenu(R.menu.menu_sync)
        // From API 23 the refresh item starts hidden and appears only when a network bar method
        // shows it; a click takes the presenter's regular or support path by the same version
        // check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            refreshMenuItem.isVisible = false
        }
        refreshMenuItem.setOnMenuItemClickListener {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                presenter.onRefreshClick()
            } else {
                presenter.onRefreshClickSupport()
            }
            true
        }

        showToolbarByOrientation(view.context.resources.configuration.orientation)


        // Cookies are enabled for the whole app, and third-party cookies need the per-WebView call
        // that exists from API 21.
        val cookieManager = CookieManager.getInstance()
        cookieManager.setAcceptCookie(true)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.setAcceptThirdPartyCookies(webView, true)
        }

        webView.settings.setBuiltInZoomControls(true)
        webView.settings.displayZoomControls = false

        webView.settings.setSupportZoom(true)

        webView.settings.domStorageEnabled = true

        webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                presenter.onPageLoaded()
            }

            // Returning false lets the web view load the URL itself; any URL not under startUrl
            // goes to linkHandler, and its result decides whether the web view skips the load.
            private fun handleUrl(url: String): Boolean {
                if (url.startsWith(startUrl)) {
                    return false
                }
                return linkHandler.handle(url)
            }

            // Only a failed host lookup reaches the presenter; other codes, and a null code from
            // the newer callback, are ignored.
            private fun handleError(code: Int?) {
                when (code) {
                    WebViewClient.ERROR_HOST_LOOKUP -> {
                        presenter.onPageError()
                    }
                }
            }

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                val url = request.url.toString()
                return handleUrl(url)
            }

            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                // A null url becomes the text "null" here and is passed on to linkHandler.
                return handleUrl(url.toString())
            }

            override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
                super.onReceivedError(view, errorCode, description, failingUrl)
                handleError(errorCode)
            }

            @TargetApi(Build.VERSION_CODES.M)
            override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
                super.onReceivedError(view, request, error)
                handleError(error?.errorCode)
            }
        }

        webView.setDownloadListener(PresentationInnerContentLauncher(context))

        // The chrome client gets the activity's content container along with the web view.
        val decor = activity.findViewById(android.R.id.content) as ViewGroup
        webView.webChromeClient = object : FullScreenChromeClient(decor, webView) {
            override fun onConsoleMessage(cm: ConsoleMessage?): Boolean {
                return super.onConsoleMessage(cm)
            }

        }
    }

    override fun setTitle(title: String?) {
        toolbar.title = title
    }

    override fun onConfigurationChanged(configuration: Configuration?) {
        super.onConfigurationChanged(configuration)
        configuration?.let { showToolbarByOrientation(it.orientation) }
    }


    /**
     * Phones show the toolbar only in portrait and hide it in any other orientation, while tablets
     * always show it.
     */
    fun showToolbarByOrientation(orientation: Int) {
        if (!isTablet) {
            if (orientation != Configuration.ORIENTATION_PORTRAIT) {
                toolbar.gone()
            } else {
                toolbar.visible()
            }
        } else {
            toolbar.visible()
        }
    }

    fun openUrl(url: String) {
        // Everything before the last slash becomes the base, so "deck/slides/index.html" gives
        // "deck/slides" and sibling pages load in place; a URL with no slash is its own base.
        startUrl = url.substringBeforeLast("/")
        webView.loadUrl(url)
        webView.visibility = View.VISIBLE
    }


    override fun getLayoutId(): Int = R.layout.screen_presentation

    private val webView by lazy { root.findViewById(R.id.web_layout) as WebView }
    private val toolbar by lazy { root.findViewById(R.id.toolbar) as ElberexToolbar }
    private val connectionMessage by lazy { root.findViewById(R.id.connection_message) as StatusTextView }

    override fun destroy() {
        super.destroy()
        webView.destroy()
    }

    fun showUnzipErrorToast() {
        Notifier.notify(root, R.string.info_error_unzip_fail, Notifier.Length.LONG)
    }
    
    fun setNetworkUnstableBar() {
        connectionMessage.visibility = View.VISIBLE
        connectionMessage.stringProvider = CommonResourcesStringProvider()
        connectionMessage.status = StatusMaterial.FAILURE
        connectionMessage.text = context.string(R.string.common_no_network)
        // Cancelling a pending hide stops an earlier online state from clearing this failure bar
        // after 5 seconds; this is the only bar state that shows the refresh item.
        root.removeCallbacks(hideNetworkBarRunnable)
        refreshMenuItem.isVisible = true
    }

    fun setNetworkConnectingBar() {
        connectionMessage.visibility = View.VISIBLE
        connectionMessage.status = StatusMaterial.IN_PROGRESS
        connectionMessage.text = context.string(R.string.common_connecting_text)
        root.removeCallbacks(hideNetworkBarRunnable)
        refreshMenuItem.isVisible = false
    }

    fun setNetworkOnlineBar() {
        connectionMessage.visibility = View.VISIBLE
        connectionMessage.status = StatusMaterial.SUCCESS
        connectionMessage.text = context.string(R.string.common_connected_to_the_internet_text)
        root.removeCallbacks(hideNetworkBarRunnable)
        // The success bar hides itself 5000 ms later unless another bar call cancels the runnable
        // first.
        root.postDelayed(hideNetworkBarRunnable, 5 * 1000L)
        refreshMenuItem.isVisible = false
    }

    fun hideNetworkBar() {
        root.removeCallbacks(hideNetworkBarRunnable)
        connectionMessage.visibility = View.GONE
        refreshMenuItem.isVisible = false
    }

    fun showRefreshItemSupport() {
        refreshMenuItem.isVisible = true
    }

    fun refresh() {
        webView.reload()
    }

    fun showNetworkErrorToast() {
        Notifier.notify(root, R.string.common_no_network, Notifier.Length.LONG)
    }
}
