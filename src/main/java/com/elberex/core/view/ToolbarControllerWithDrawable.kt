/*
 * Extends ToolbarController so the home indicator can show a menu icon drawn from a layout, with
 * an optional badge. Icons fetched through getDrawable are tinted with the navBarElement color.
 * Both the badge flow and the tinting read the action bar's themed context, so they depend on
 * actionBar being available when they run.
 */
package com.elberex.core.view

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.Drawable
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import com.elberex.core.R
import com.elberex.core.gone
import com.elberex.core.utils.ViewUtils
import com.elberex.core.visible
import com.elberex.screens.android.view.ToolbarController

/**
 * Кастомный [ToolbarController] для правильного конвертировани лейаута [R.layout.view_menu] в drawable
 */

class ToolbarControllerWithDrawable: ToolbarController() {

    fun setBackIconToMenu(existAnyIsNew: Boolean) {
        // The inflate-and-set work is stored in applyActionBarFunction instead of being done
        // directly, and applyChanges is called right after; each call inflates a fresh copy of the
        // layout.
        applyActionBarFunction = Runnable {
            val view = View.inflate(context, R.layout.view_menu, null)
            val isNew = view.findViewById<AppCompatImageView>(R.id.is_new)
            if (existAnyIsNew) {
                isNew.visible()
            } else {
                isNew.gone()
            }
            actionBar.setHomeAsUpIndicator(
                    ViewUtils.convertLayoutToImage(context, view)
            )
        }
        applyChanges()
    }

    override fun setBackIconToBackArrow() {
        setIconAutoTint(R.drawable.ic_arrow_back)
    }

    override fun setBackIconToClose() {
        setIconAutoTint(R.drawable.ic_close)
    }

    override fun getDrawable(res: Int): Drawable {
        val activeIconDrawable = super.getDrawable(res)
        // SRC_ATOP keeps the drawable's own alpha shape and replaces its colors with the tint.
        activeIconDrawable.colorFilter =
                PorterDuffColorFilter(ContextCompat.getColor(context, R.color.navBarElement), PorterDuff.Mode.SRC_ATOP)
        return activeIconDrawable
    }

    private val context: Context
        get() = actionBar.themedContext
}
