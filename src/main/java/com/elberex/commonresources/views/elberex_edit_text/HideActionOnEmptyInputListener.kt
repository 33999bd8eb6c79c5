/*
 * Text watcher that ties the visibility of an ElberexEditText's right action to whether the field
 * is empty.
 */
package com.elberex.commonresources.views.elberex_edit_text

import android.text.Editable
import android.text.TextWatcher

/**
 * Shows the right action (such as the clear icon) only while the field holds text.
 */
class HideActionOnEmptyInputListener(val view: ElberexEditText) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        // Runs on every change, so the action follows only edits made after the watcher is
        // attached.
        if (s.isEmpty()) view.hideActionRight() else view.showActionRight()
    }

    override fun afterTextChanged(s: Editable?) {
    }
}
