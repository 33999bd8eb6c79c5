package com.elberex.commonresources.views.elberex_edit_text

import android.text.InputType
import android.view.View

class TogglePasswordClickAction : View.OnClickListener {
    override fun onClick(v: View?) {
        (v as? ElberexEditText)?.apply {
            // XOR flips only the password variation bit, so each click alternates between hidden
            // and shown.
            inputType = inputType xor InputType.TYPE_TEXT_VARIATION_PASSWORD

            // If old input type has password variation,
            // means that user clicked to show password
            isSelected = inputType and InputType.TYPE_TEXT_VARIATION_PASSWORD == 0
        }
    }
}
