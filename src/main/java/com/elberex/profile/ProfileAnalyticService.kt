/*
 * Reports profile, downloads, settings and favorites actions. Each method forwards one fixed event
 * name from the companion object to the AnalyticManager taken from the application assembly. No
 * parameters or extra data are attached to any event.
 */
package com.elberex.profile

import com.elberex.core.app.BaseApp
import com.elberex.core.services.analytics.AnalyticManager
import javax.inject.Singleton

@Singleton
class ProfileAnalyticService {
    /**
     * Resolved at construction, so the assembly must already provide AnalyticManager when this
     * service is created.
     */
    private val tracker = BaseApp.getApplication().assembly.getInstance(AnalyticManager::class.java)

    fun sendStartDownloadProgramEvent() {
        tracker.sendAction(DOWNLOAD_LJ)
    }

    fun sendDeleteProgramEvent() {
        tracker.sendAction(DELETE_LJ)
    }

    fun sendDeleteInfoMaterialEvent() {
        tracker.sendAction(DELETE_INFO_MATERIAL)
    }

    fun sendBiometricEnableEvent() {
        tracker.sendAction(BIOMETRIC_ENABLE)
    }

    fun sendBiometricDisableEvent() {
        tracker.sendAction(BIOMETRIC_DISABLE)
    }

    fun sendDeleteFromFavoriteEvent() {
        tracker.sendAction(FAVORITE_DELETED)
    }

    fun sendStartFavoriteMaterialFromWidgetEvent() {
        tracker.sendAction(FAVORITE_TRANSITION_FROM_WIDGET)
    }

    fun sendStartFavoriteListFromWidgetNameEvent() {
        tracker.sendAction(FAVORITE_LIST_FROM_WIDGET)
    }

    fun sendStartFavoriteScreenFromProfileBtnEvent() {
        tracker.sendAction(START_FAVORITE_LIST_FROM_BTN)
    }

    /**
     * sendAction receives these string values, not the constant names, so editing a value changes
     * the reported action.
     */
    companion object ProfileAnalytic {
        const val DOWNLOAD_LJ = "downloads_lj_download_btn"
        const val DELETE_LJ = "downloads_lj_delete_btn"
        const val DELETE_INFO_MATERIAL = "downloads_info_material_delete_btn"
        const val BIOMETRIC_ENABLE = "settings_biometric_login_enabled"
        const val BIOMETRIC_DISABLE = "settings_biometric_login_disabled"
        const val FAVORITE_DELETED = "favorite_delete_btn"
        const val FAVORITE_TRANSITION_FROM_WIDGET = "dashboard_favorite_material_btn"
        const val FAVORITE_LIST_FROM_WIDGET = "dashboard_favorite_name_btn"
        const val START_FAVORITE_LIST_FROM_BTN = "favorite_page_btn"
    }
}
