/*
 * A view with no layout of its own. It sends options menu work to the inner screen's view when one
 * is present, and otherwise uses the AndroidView defaults.
 */
package com.elberex.attestation.screens.competencies.competenies_details

import android.view.Menu
import android.view.MenuItem
import android.view.View
import com.elberex.core.screens.InnerScreen
import com.elberex.screens.android.screen.base.AndroidView

class CompetenciesDetailsWrapperView : AndroidView<CompetenciesDetailsWrapperPresenter>() {

    /**
     * Returns null when screen is not an InnerScreen or has no inner screen, and each menu method
     * then uses super.
     */
    private fun getMenuView(): AndroidView<*>? {
        return (screen as? InnerScreen<*, *, *, *, *>)?.screen?.getView()
    }

    override fun getLayoutId() = 0

    override fun bindView(view: View) { }

    override fun getMenuResourceId(): Int = getMenuView()?.menuResourceId ?: super.getMenuResourceId()

    override fun prepareMenu(menu: Menu?) {
        getMenuView()?.prepareMenu(menu) ?: super.prepareMenu(menu)
    }

    override fun onMenuItemSelected(item: MenuItem?): Boolean = getMenuView()?.onMenuItemSelected(item) ?: super.onMenuItemSelected(item)

}
