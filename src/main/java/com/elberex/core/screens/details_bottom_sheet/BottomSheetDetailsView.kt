/*
 * Shows a title and a description rendered as Markdown inside a transparent bottom sheet. The
 * presenter pushes both strings in once the view exists, and each setter finds its own TextView
 * under root.
 */
package com.elberex.core.screens.details_bottom_sheet

import android.view.View
import android.widget.TextView
import com.elberex.core.R
import com.elberex.core.screens.bottom_sheet.BottomSheetView
import com.elberex.core.toMarkDown

class BottomSheetDetailsView : BottomSheetView<BottomSheetDetailsPresenter>() {
    /**
     * Nothing is bound ahead of time, because the setters look up their views when they are
     * called.
     */
    override fun bindView(view: View) {
    }

    override fun getLayoutId() = R.layout.screen_bottom_sheet_description
    override fun isTransparent() = true

    fun setDialogTitle(title: String) {
        val dialogTitle = root.findViewById<TextView>(R.id.dialog_title)
        dialogTitle.text = title
    }

    fun setDescription(description: String) {
        val dialogDescription = root.findViewById<TextView>(R.id.dialog_description)
        // The trailing lambda given to toMarkDown routes to presenter.back().
        dialogDescription.toMarkDown(description){
            presenter.back()
        }
    }

}
