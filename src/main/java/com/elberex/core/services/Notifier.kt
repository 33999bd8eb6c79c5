/*
 * Shows messages as snackbars through the snackBar extension on View, from either ready text or a
 * string resource. The resource form resolves the text and then calls the text form, so both share
 * the empty check.
 */
package com.elberex.core.services

import android.view.View
import androidx.annotation.StringRes
import com.elberex.core.snackBar
import com.google.android.material.snackbar.Snackbar

/**
 * Shows a short message to the user as a snackbar over the screen that holds root.
 */
object Notifier {

    /**
     * How long the message stays on screen.
     */
    enum class Length(val duration: Int) {
        SHORT(Snackbar.LENGTH_SHORT),
        LONG(Snackbar.LENGTH_LONG)
    }

    /**
     * A null or empty text shows nothing.
     */
    @JvmStatic
    fun notify(root: View, text: String?, length: Length) {
        if (text.isNullOrEmpty()) return
        root.snackBar(text, length.duration)
    }

    @JvmStatic
    fun notify(root: View, @StringRes messageId: Int, length: Length) {
        notify(root, root.context.getString(messageId), length)
    }
}
