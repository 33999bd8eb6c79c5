/*
 * Displays an HTML catalog unpacked in a local folder inside a WebView, beneath a toolbar that
 * offers back and a favorite toggle. bindView prepares the toolbar and its favorite item, which
 * call presenter.back and presenter.onFavoriteClick. Given the folder, setHtmlFile configures the
 * WebView, loads its index.html and reports the first complete load through
 * presenter.onHtmlLoaded, while link taps go to LinkHandler and downloads go to
 * PresentationInnerContentLauncher. The remaining public methods show error messages, favorite
 * snackbars and the favorite icon state, and toolbar visibility follows device type and
 * orientation.
 */
package com.elberex.info.screens.interactive

import android.annotation.SuppressLint
import android.content.res.Configuration
import android.os.Build
import android.view.MenuItem
import android.view.View
import android.webkit.CookieManager
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import com.elberex.core.gone
import com.elberex.core.tint
import com.elberex.core.visible
import com.elberex.core.app.BaseApp
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.screens.details.BaseDetailsView
import com.elberex.core.screens.presentation.PresentationInnerContentLauncher
import com.elberex.core.services.Notifier
import com.elberex.core.services.favorites.FavoriteAddedSnackBar
import com.elberex.core.services.favorites.FavoriteRemovedSnackBar
import com.elberex.core.services.haptics.HapticsService
import com.elberex.core.services.links.LinkHandler
import com.elberex.core.view.ElberexToolbar
import com.elberex.core.view.LogoController
import com.elberex.info.R
import javax.inject.Inject

class InteractiveCatalogAndroidView @Inject constructor(private val linkHandler: LinkHandler) :
    BaseDetailsView<InteractiveCatalogPresenter>() {

    private val htmlWebView by lazy { root.findViewById<WebView>(R.id.webViewHtml) }
    private val toolbar by lazy { root.findViewById<ElberexToolbar>(R.id.toolbar)  }
    /**
     * Looked up lazily in the toolbar menu, so it must not be read before bindView inflates
     * menu_favorite; until then findItem has no item to return.
     */
    private val menuFavoriteItem: MenuItem by lazy { toolbar.menu.findItem(R.id.favorite) }
    /**
     * These services and the tablet flag are resolved from the application assembly when the view
     * is constructed, not through the injected constructor; isTablet is keyed by the boxed Boolean
     * type with IsTablet as its name.
     */
    private val hapticsService = BaseApp.getApplication().assembly.getInstance(HapticsService::class.java)
    private val logoController = BaseApp.getApplication().assembly.getInstance(LogoController::class.java)
    private val isTablet: Boolean = BaseApp.getApplication().assembly.getNamedInstance(Boolean::class.javaObjectType,
        IsTablet::class.java)

    override fun bindView(view: View) {

        if (isTablet) {
            logoController.attachToolbar(toolbar)
            logoController.showCompanyLogo()
        }

        toolbar.setNavigationOnClickListener {
            presenter.back()
        }

        // Inflation comes before the listener because menuFavoriteItem looks the item up in this
        // menu.
        toolbar.inflateMenu(R.menu.menu_favorite)
        menuFavoriteItem.setOnMenuItemClickListener {
            hapticsService.trigger(root)
            presenter.onFavoriteClick()
            true
        }

        // Sets the initial toolbar visibility; later rotations arrive through
        // onConfigurationChanged.
        showToolbarByOrientation(view.context.resources.configuration.orientation)
    }

    override fun getLayoutId(): Int {
        return R.layout.screen_interactive
    }

    @SuppressLint("SetJavaScriptEnabled")
    fun setHtmlFile(folder: String) {
        val cookieManager = CookieManager.getInstance()
        cookieManager.setAcceptCookie(true)
        // setAcceptThirdPartyCookies exists only from API 21.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.setAcceptThirdPartyCookies(htmlWebView, true)
        }

        htmlWebView.webChromeClient = object : WebChromeClient() {
            // A per-client flag, so onHtmlLoaded fires once, when progress first reaches 100;
            // later loads in the same WebView do not fire it again.
            var started = false
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                if (!started && newProgress == 100) {
                    presenter.onHtmlLoaded()
                    started = true
                }
            }
        }

        val settings = htmlWebView.settings
        settings.javaScriptEnabled = true
        htmlWebView.webViewClient = object : WebViewClient() {
            // Returning true stops the WebView from loading the URL itself and false lets it
            // navigate, so LinkHandler decides which links leave the page.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                return linkHandler.handle(url)
            }
        }
        settings.domStorageEnabled = true
        htmlWebView.isVerticalScrollBarEnabled = true
        htmlWebView.isHorizontalScrollBarEnabled = true
        htmlWebView.setPadding(0, 0, 0, 0)
        htmlWebView.scrollBarStyle = View.SCROLLBARS_INSIDE_OVERLAY
        htmlWebView.isScrollbarFadingEnabled = true
        settings.builtInZoomControls = true
        settings.displayZoomControls = false
        settings.useWideViewPort = true
        settings.allowFileAccess = true

        htmlWebView.setDownloadListener(PresentationInnerContentLauncher(context))
        htmlWebView.loadUrl("file://$folder" + "index.html")
    }

    /**
     * The error and hint methods here all show long Notifier messages anchored to root.
     */
    fun showDownloadErrorToast() {
        Notifier.notify(
            root,
            R.string.common_download_error_alert_text,
            Notifier.Length.LONG
        )
    }

    fun showUnzipErrorToast() {
        Notifier.notify(root, R.string.info_error_unzip_fail, Notifier.Length.LONG)
    }

    fun showNoFreeSpaceToast() {
        Notifier.notify(
            root,
            R.string.common_no_free_space,
            Notifier.Length.LONG
        )
    }

    fun showNeedDownloadDialog() {
        Notifier.notify(
            root,
            R.string.common_download_hint_text,
            Notifier.Length.LONG
        )
    }

    fun showFavoriteAddedMessage() {
        FavoriteAddedSnackBar(root)
    }

    fun showFavoriteRemovedMessage() {
        FavoriteRemovedSnackBar(root)
    }

    override fun setTitle(title: String?) {
        toolbar.title = title
    }

    fun setIsFavoriteActive() {
        menuFavoriteItem.setIcon(tint(this, R.drawable.ic_bookmark_active, R.color.favoriteActive))
    }

    fun setIsFavoriteInactive() {
        menuFavoriteItem.setIcon(R.drawable.ic_bookmark)
        invalidateOptionsMenu()
    }

    /**
     * Phones show the toolbar only in portrait, so landscape or an undefined orientation hides it;
     * tablets always show it.
     */
    fun showToolbarByOrientation(orientation: Int) {
        if (!isTablet) {
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                toolbar.visible()
            } else {
                toolbar.gone()
            }
        } else {
            toolbar.visible()
        }
    }

    override fun onConfigurationChanged(configuration: Configuration?) {
        super.onConfigurationChanged(configuration)
        // A null configuration leaves the toolbar visibility unchanged.
        configuration?.let { showToolbarByOrientation(it.orientation) }
    }
}
