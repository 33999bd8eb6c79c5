/*
 * Turns the URL spans of already-parsed HTML text into links that fire only from a custom touch
 * listener, not from the platform's span click callback. handle copies the text into a
 * SpannableStringBuilder, swaps each URLSpan for a ManualClickableSpan through makeLinkClickable,
 * and shows the result. It then installs a touch listener that hit-tests against that same
 * builder. A click counts only when ACTION_DOWN and ACTION_UP land on the same span. The click
 * runs deeplink processing when the URL matches the provider's regex, then calls the optional
 * listener, then opens the URL.
 */
package com.elberex.services

import android.text.SpannableStringBuilder
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.view.MotionEvent
import android.view.View
import android.widget.TextView

import com.elberex.core.app.BaseApp
import com.elberex.core.app.OpenLinkAction
import com.elberex.core.di.WebUrlRegExpDeeplinkProvider
import com.elberex.core.utils.DeepLinkHandler
import com.elberex.core.utils.DeeplinkProcessing

class ElberexDeeplinkHandler : DeepLinkHandler {
    override fun handle(textView: TextView, html: CharSequence, linkListener: (() -> Unit)?) {
        val sBuilder = SpannableStringBuilder(html)
        // getSpans returns an array, so the spans are collected before the loop adds and removes
        // spans on the builder.
        sBuilder.getSpans(0, html.length, URLSpan::class.java).forEach {
            makeLinkClickable(sBuilder, it, linkListener)
        }
        textView.text = sBuilder
        textView.setOnTouchListener(object : View.OnTouchListener {
            private var downSpan: ManualClickableSpan? = null
            private fun getSpan(textView: TextView, event: MotionEvent): ManualClickableSpan? {
                // Moves view-relative touch coordinates into layout space by removing padding and
                // adding scroll, e.g. x=50, totalPaddingLeft=16, scrollX=0 gives 34.
                val x = event.x.toInt() - textView.totalPaddingLeft + textView.scrollX
                val y = event.y.toInt() - textView.totalPaddingTop + textView.scrollY
                val layout = textView.layout
                val line = layout.getLineForVertical(y)
                val offset = layout.getOffsetForHorizontal(line, x.toFloat())
                // getOffsetForHorizontal clamps to the line's end, so without this check a tap in
                // the blank space right of a short line would hit a link ending there.
                if (x > layout.getLineRight(line)) return null
                return sBuilder.getSpans(offset, offset, ManualClickableSpan::class.java)
                    .firstOrNull()
            }

            override fun onTouch(v: View, event: MotionEvent): Boolean {
                val action = event.action
                if (v !is TextView) return false
                if (action == MotionEvent.ACTION_DOWN) {
                    downSpan = getSpan(v, event)
                    // Returning true consumes a press that starts on a link; presses elsewhere
                    // fall through to the TextView's normal handling.
                    if (downSpan != null) return true
                } else if (action == MotionEvent.ACTION_UP) {
                    val upSpan = getSpan(v, event)
                    // The same span object must be under both press and release, so dragging off a
                    // link, or from one link to another, triggers nothing.
                    if (upSpan != null && downSpan == upSpan) {
                        upSpan.onManualClick(v)
                        return true
                    }
                }
                return false
            }
        })
    }

    private fun makeLinkClickable(
        strBuilder: SpannableStringBuilder,
        span: URLSpan,
        listener: (() -> Unit)?
    ) {
        val start = strBuilder.getSpanStart(span)
        val end = strBuilder.getSpanEnd(span)
        val flags = strBuilder.getSpanFlags(span)

        // The regex is looked up once per link when the text is set, while DeeplinkProcessing and
        // OpenLinkAction are looked up on each click.
        val regExp = BaseApp.getApplication().getAssembly()
            .getInstance(WebUrlRegExpDeeplinkProvider::class.java).get()
        val url = span.url
        val clickable: ClickableSpan = object : ManualClickableSpan() {
            override fun onManualClick(view: View) {
                 if (regExp.matches(url)) { // apply deeplink processing
                     BaseApp.getApplication().getAssembly()
                        .getInstance(DeeplinkProcessing::class.java).runDeeplinkProcessing()
                 }
                 listener?.invoke()
                 BaseApp.getApplication().getAssembly().getInstance(OpenLinkAction::class.java).open(url)
            }
        }
        // The replacement keeps the original range and flags, and removing the URLSpan leaves only
        // the manual span on that text.
        strBuilder.setSpan(clickable, start, end, flags)
        strBuilder.removeSpan(span)
    }

    /**
     * onClick is empty, so clicks delivered through the normal ClickableSpan path do nothing; only
     * onManualClick, called from the touch listener, acts.
     */
    private abstract class ManualClickableSpan : ClickableSpan() {
        override fun onClick(view: View) {
        }

        abstract fun onManualClick(view: View)
    }
}
