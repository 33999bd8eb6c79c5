/*
 * A watcher tied to one ElberexEditText: whenever the text becomes empty, it hides the trailing
 * action and forces the password variation, and once the field has been empty, typing shows the
 * action again.
 */
package com.elberex.commonresources.views.elberex_edit_text

import android.text.Editable
import android.text.InputType
import android.text.TextWatcher

class HidePasswordOnEmptyListener(val view: ElberexEditText) : TextWatcher {

    /**
     * While false, non-empty text leaves the action's visibility as it is; only empty text or
     * showActionOnce(true) sets it.
     */
    private var enablePasswordToggle = false

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        if (!enablePasswordToggle && s.isEmpty()) enablePasswordToggle = true

        if (s.isEmpty()) {
            hidePassword()
            view.hideActionRight()
        } else if (enablePasswordToggle) {
            view.showActionRight()
        }
    }

    fun hidePassword() {
        view.isSelected = false
        // OR keeps the other type bits; the wrapper's setter preserves the cursor and clears
        // savedInputType.
        view.inputType = view.inputType or InputType.TYPE_TEXT_VARIATION_PASSWORD
    }

    fun showActionOnce(show: Boolean) {
        enablePasswordToggle = show
        if (show) view.showActionRight() else view.hideActionRight()
    }

    override fun afterTextChanged(s: Editable?) {
    }
}
