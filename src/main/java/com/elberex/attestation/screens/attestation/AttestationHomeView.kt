/*
 * Pager view for the attestation home that selects a page by screen class, by index, or by a tab
 * name looked up on its owning screen.
 */
package com.elberex.attestation.screens.attestation

import com.elberex.core.getModuleTitle
import com.elberex.core.screens.PagerAndroidView
import com.elberex.screens.Screen

class AttestationHomeView : PagerAndroidView<AttestationHomePresenter>() {
    override fun getTitle(): String? = getModuleTitle()

    fun show(clazz: Class<out Screen<*, *, *, *, *>>) {
        pagerAdapter.select(clazz)
    }

    /**
     * Unknown names open page 0, and nothing happens if the owning screen is another type.
     */
    fun showPageByString(tab: String) {
        (screen as? AttestationHomeScreen)?.let {
            showPage(it.tabStringToScreenIndex[tab] ?: 0)
        }
    }

    fun showPage(tab: Int) {
        pagerView.currentItem = tab
    }
}
