/*
 * Contract for rendering html into a TextView with an optional callback.
 */
package com.elberex.core.utils

import android.widget.TextView

interface DeepLinkHandler {
    fun handle(textView: TextView, html: CharSequence, linkListener: (() -> Unit)? = null)
}
