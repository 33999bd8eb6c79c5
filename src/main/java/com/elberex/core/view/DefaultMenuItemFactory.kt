/*
 * Supplies DefaultMenuItem rows, passing along the popup each row dismisses after a click.
 */
package com.elberex.core.view

import android.content.Context

class DefaultMenuItemFactory : MenuItemFactory {
    override fun createViewHolder(context: Context, dismissPopup: DismissPopup): MenuItem {
        return DefaultMenuItem(context, dismissPopup)
    }
}
