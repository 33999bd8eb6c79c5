/*
 * Screens register one listener per view. getLinkListener answers for a clicked widget by walking
 * from that widget up through its parents.
 */
package com.elberex.core.utils.markdown

import android.view.View
import java.util.WeakHashMap

/**
 * Decides who handles a click on a markdown link: the listener registered for the clicked widget
 * or for one of its parents (e.g. a MarkdownView around the text rows), else the default handler
 * given here.
 */
class ElberexLinkResolver(private val defaultHandler: (String) -> Unit) {

    fun interface LinkListener {
        fun onLinkClick(link: String)
    }

    /**
     * Weak keys, so a registered view can still be collected after its screen is gone.
     */
    private val listeners = WeakHashMap<View, LinkListener>()

    private val defaultListener = LinkListener { link -> defaultHandler(link) }

    fun addLinkListener(widget: View, listener: LinkListener) {
        // A second listener for the same view replaces the first.
        listeners[widget] = listener
    }

    /**
     * The nearest registered view wins, so a listener on a text row overrides one on its
     * MarkdownView. It never returns null, because it falls back to defaultListener.
     */
    fun getLinkListener(widget: View): LinkListener? {
        var view: View? = widget
        while (view != null) {
            listeners[view]?.let { return it }
            view = view.parent as? View
        }
        return defaultListener
    }
}
