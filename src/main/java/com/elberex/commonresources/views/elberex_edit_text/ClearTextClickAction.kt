package com.elberex.commonresources.views.elberex_edit_text

import android.view.View

/**
 * Does nothing when the clicked view is not an ElberexEditText.
 */
class ClearTextClickAction: View.OnClickListener {
    override fun onClick(v: View?) {
        (v as? ElberexEditText)?.setText("")
    }
}
