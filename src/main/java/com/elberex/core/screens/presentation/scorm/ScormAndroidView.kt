/*
 * Shows a SCORM course in a WebView and connects the page to the presenter. The presenter
 * registers a bridge named appInterface, through which the page reads stored course data, reports
 * progress and signals completion; finishScorm asks the page itself to finish. The get-link button
 * and the mobile-incompatibility dialog both call the presenter's link action and then a separate
 * analytics call. All views are looked up from root, so these calls assume the view is bound.
 */
package com.elberex.core.screens.presentation.scorm

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.widget.TextView
import com.elberex.core.R
import com.elberex.core.app.BaseApp
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.dp
import com.elberex.core.providers.ScormStatusProvider
import com.elberex.core.screens.presentation.PresentationAndroidView
import com.elberex.core.view.ElberexButtonView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog

class ScormAndroidView : PresentationAndroidView<ScormAndroidView, ScormPresenter>() {

    private val getLinkBtn by lazy { root.findViewById<TextView>(R.id.get_link_btn) }
    private val isTablet: Boolean by lazy {
        BaseApp.getApplication().assembly.getNamedInstance(Boolean::class.javaObjectType, IsTablet::class.java)
    }

    class WebAppInterface(private val data: String?, private val presenter: ScormPresenter) {

        private val scormStatusProvider: ScormStatusProvider =
            BaseApp.getApplication().assembly.getInstance(ScormStatusProvider::class.java)

        private var changedData: String? = null

        @JavascriptInterface
        fun postMessage(message: String) {
            // A null field from the provider clears changedData, so getMessage falls back to the
            // initial data again.
            changedData = scormStatusProvider.getDataField(message)
            presenter.onScormProgressChanged(message)
        }

        // Data reported by the player takes precedence over the initial data
        @JavascriptInterface
        fun getMessage(): String {
            // With neither reported nor initial data, the page receives an empty JSON object.
            return changedData ?: data ?: "{}"
        }

        @JavascriptInterface
        fun onFinish() {
            presenter.onFinish()
        }
    }


    private fun initWebView() {
        root.findViewById<WebView>(R.id.web_layout).apply {
            settings.allowUniversalAccessFromFileURLs = false
            settings.allowFileAccessFromFileURLs = true
            settings.allowFileAccess = true
            settings.allowContentAccess = true
            settings.javaScriptEnabled = true
            settings.domStorageEnabled = true
        }
    }

    override fun bindView(view: View) {
        initWebView()
        super.bindView(view)
        getLinkBtn.setOnClickListener {
            presenter.onGetLinkClick()
            presenter.sendAnalyticsOnGetLinkClick()
        }
    }

    fun showGetLinkBtn() {
        getLinkBtn.visibility = View.VISIBLE
    }

    fun registerWebListener(data: String?) {
        val webLayout = root.findViewById<WebView>(R.id.web_layout)
        // Each call binds a new bridge under the same name, replacing the previous one, and the
        // page sees it only after its next load.
        webLayout.addJavascriptInterface(WebAppInterface(data, presenter), "appInterface")
    }

    fun finishScorm() {
        val webLayout = root.findViewById<WebView>(R.id.web_layout)
        // Runs ssla.finish() inside the loaded page, so the page must define ssla.
        webLayout.loadUrl("javascript:ssla.finish()")
    }

    fun showMobileIncompatabilityDialog() {
        val bottomSheetDialog = BottomSheetDialog(context, R.style.BottomSheetDialogRound)
        val view =
            LayoutInflater.from(context).inflate(R.layout.dialog_mobile_incompatable, root as ViewGroup, false)

        view.findViewById<ElberexButtonView>(R.id.get_link_btn).setOnClickListener {
            presenter.onGetLinkClick()
            presenter.sendAnalyticsOnGetLinkClickInDialog()
            bottomSheetDialog.dismiss()
        }
        bottomSheetDialog.setContentView(view)
        // setContentView puts the view inside the sheet container, so the behavior can only be
        // looked up after that call.
        val bsBehavior = BottomSheetBehavior.from(view.parent as View)
        bottomSheetDialog.setOnShowListener {
            // The peek height equals the laid-out content height, so the whole content shows
            // without dragging.
            bsBehavior.peekHeight = view.height
        }
        bottomSheetDialog.show()
        // On tablets, after show(), the window is narrowed to tablet_small_dialog_width passed
        // through dp, and keeps full height.
        if (isTablet) {
            val dialogWindow = bottomSheetDialog.window
            dialogWindow?.setLayout(
                root.dp(root.context.resources.getDimension(R.dimen.tablet_small_dialog_width)),
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        }
    }
}
