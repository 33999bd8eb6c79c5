/*
 * Holds optional settings for an input field whose build inflates the input layout and, if the
 * root is an ElberexEditText, pushes each non-null property onto it. Null properties leave the
 * view's own values as they were. A root of any other type is returned unchanged.
 */
package com.elberex.viewdsl

import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup

import com.elberex.commonresources.views.elberex_edit_text.ElberexEditText
import com.elberex.viewdsl.layouts.InflatebleViewDsl

class EditTextDsl(
    var text: String? = null,
    var hint: String? = null,
    var error: String? = null,
    var action: View.OnClickListener? = null,
    var actionDrawable: Drawable? = null
) : InflatebleViewDsl(R.layout.dsl_input_view) {

    override fun build(parent: ViewGroup): View =
        super.build(parent).apply {
            (this as? ElberexEditText)?.let { editText ->
                text?.run { editText.setText(this) }
                hint?.run { editText.setHint(this) }
                actionDrawable?.run { editText.setDrawableRight(this) }
                action?.run { editText.setActionRight(this) }
                // The error is set last, after the text, hint and right-side action.
                error?.run { editText.setError(this) }
            }
        }
}
