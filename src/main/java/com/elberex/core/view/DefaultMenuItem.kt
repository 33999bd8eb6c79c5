/*
 * A menu row built from the popup_menu_item layout that shows a title with a start icon and runs
 * its callback when tapped.
 */
package com.elberex.core.view

import android.content.Context
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.elberex.core.R

class DefaultMenuItem(context: Context, dismissPopup: DismissPopup) :
    MenuItem(View.inflate(context, R.layout.popup_menu_item, null), dismissPopup) {

    private val menuItemView = itemView.findViewById<AppCompatTextView>(R.id.menu_item)

    override fun applyData(data: MenuData) {
        menuItemView.setText(data.textId)
        menuItemView.setCompoundDrawablesWithIntrinsicBounds(
            ContextCompat.getDrawable(itemView.context, data.iconId), null, null, null
        )
        // The item's callback runs before the popup is dismissed, and each bind replaces the row's
        // click listener.
        menuItemView.setOnClickListener {
            data.clickListener.invoke()
            dismissPopup.dismiss()
        }
    }
}
