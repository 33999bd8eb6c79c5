/*
 * Link span that sends clicks to the listener the resolver finds for the clicked view, and draws
 * the link in the theme's link style.
 */
package com.elberex.core.utils.markdown.spans

import android.text.TextPaint
import android.text.style.URLSpan
import android.view.View

import com.elberex.core.utils.markdown.ElberexLinkResolver

class ElberexLinkSpan(
    private val theme: ElberexMarkwonTheme,
    private val link: String,
    private val linkResolver: ElberexLinkResolver
) : URLSpan(link) {

    override fun onClick(widget: View) {
        // If the resolver returns no listener, the click does nothing, and URLSpan's own onClick
        // is never called.
        linkResolver.getLinkListener(widget)?.onLinkClick(link)
    }

    override fun updateDrawState(ds: TextPaint) {
        theme.applyLinkStyle(ds)
    }
}
