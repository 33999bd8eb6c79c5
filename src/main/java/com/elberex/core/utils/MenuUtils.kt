/*
 * A stateless helper that recolours every icon of a menu to the navBarElement colour.
 */
package com.elberex.core.utils

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.view.Menu
import androidx.core.content.ContextCompat
import com.elberex.core.R

object MenuUtils {

    /**
     * Tints the icon of every item in the menu with the toolbar icon colour (navBarElement), as the
     * toolbar controller does for its own icons.
     */
    @JvmStatic
    fun customizeMenuItemsColor(menu: Menu?, context: Context) {
        if (menu == null) return
        val color = ContextCompat.getColor(context, R.color.navBarElement)
        for (i in 0 until menu.size()) {
            // mutate keeps the tint off the shared drawable state, so other uses of the same icon
            // resource keep their colour. SRC_ATOP keeps each icon's shape and replaces its
            // colour, and items without an icon are skipped.
            menu.getItem(i).icon?.mutate()?.colorFilter = PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP)
        }
    }
}
