/*
 * Shows a static placeholder layout titled with the module title, with a search menu whose search
 * item is forwarded to EmptyPresenter.onSearchClick; bindView binds nothing because the layout has
 * no dynamic content.
 */
package com.elberex.info.screens.empty

import android.view.MenuItem
import android.view.View
import com.elberex.core.getModuleTitle
import com.elberex.info.R
import com.elberex.screens.android.screen.base.AndroidView

class EmptyStubView : AndroidView<EmptyPresenter>() {

    override fun bindView(view: View) {}

    override fun getMenuResourceId(): Int = R.menu.info_search_menu

    override fun getLayoutId(): Int = R.layout.screen_empty_stub

    /**
     * The search item is consumed by returning true; any other item goes to the base handler.
     */
    override fun onMenuItemSelected(menuItem: MenuItem): Boolean =
            when (menuItem.itemId) {
                R.id.action_search -> {
                    presenter.onSearchClick()
                    true
                }
                else -> super.onMenuItemSelected(menuItem)
            }

    override fun getTitle(): String? = getModuleTitle()
}
