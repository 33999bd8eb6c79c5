/*
 * Builds a Button in the parent's context showing the given text; it is returned, not added to the
 * parent.
 */
package com.elberex.viewdsl

import android.view.View
import android.view.ViewGroup
import android.widget.Button

class ButtonDsl(val text: String?): ViewDsl() {

    override fun build(parent: ViewGroup): View {
        return Button(parent.context).apply {
            this.text = this@ButtonDsl.text
        }
    }
}
