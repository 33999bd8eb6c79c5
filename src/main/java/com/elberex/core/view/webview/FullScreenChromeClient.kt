/*
 * Shows web content's fullscreen view, such as video, by adding it to parent at full size and
 * hiding content. onHideCustomView reverses those steps and forgets the view.
 */
package com.elberex.core.view.webview

import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.widget.FrameLayout

open class FullScreenChromeClient(val parent: ViewGroup, val content: ViewGroup) :
    WebChromeClient() {

    private val matchParentLayout = FrameLayout.LayoutParams(
        FrameLayout.LayoutParams.MATCH_PARENT,
        FrameLayout.LayoutParams.MATCH_PARENT
    )

    private var customView: View? = null

    override fun onShowCustomView(view: View?, callback: CustomViewCallback?) {
        super.onShowCustomView(view, callback)
        customView = view
        // A null view skips every step, so content stays visible.
        customView?.apply {
            layoutParams = matchParentLayout
            this@FullScreenChromeClient.parent.addView(this)
            content.visibility = View.GONE
        }
    }

    override fun onHideCustomView() {
        super.onHideCustomView()
        content.visibility = View.VISIBLE
        // The held view is removed before it is cleared, so removal and the earlier add act on the
        // same view.
        parent.removeView(customView)
        customView = null
    }

}
