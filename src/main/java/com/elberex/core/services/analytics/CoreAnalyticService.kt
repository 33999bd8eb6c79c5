/*
 * Sends the side-menu analytics event for the new-content item through AnalyticManager, which is
 * resolved lazily from the app's assembly; no attributes are attached.
 */
package com.elberex.core.services.analytics

import com.elberex.core.app.BaseApp
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Events of the app's frame: the side menu.
 */
@Singleton
class CoreAnalyticService @Inject constructor() {
    private val tracker by lazy { BaseApp.getApplication().assembly.getInstance(AnalyticManager::class.java) }

    fun sendDrawerMenuClickNew() {
        tracker.sendAction(DRAWER_MENU_CLICK_NEW)
    }

    companion object CoreAnalyticConstants {
        const val DRAWER_MENU_CLICK_NEW = "menu_new_content_btn"
    }
}
