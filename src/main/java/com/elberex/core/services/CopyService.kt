/*
 * Puts the text on the clipboard as a plain-text clip labelled with the text itself, then calls
 * back.
 */
package com.elberex.core.services

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context

/**
 * Copies text to the system clipboard.
 */
object CopyService {

    /**
     * onCopy runs after the text is on the clipboard; nothing runs when there is no clipboard.
     */
    fun copy(context: Context, text: String, onCopy: () -> Unit) {
        // The safe cast turns a null or foreign service into an early return.
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager ?: return
        clipboard.setPrimaryClip(ClipData.newPlainText(text, text))
        onCopy()
    }
}
