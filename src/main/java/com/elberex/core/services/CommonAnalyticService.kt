/*
 * Each send method passes one fixed action name to the AnalyticManager. The manager is looked up
 * in the app assembly on the first send, not at construction.
 */
package com.elberex.core.services

import com.elberex.core.app.BaseApp
import com.elberex.core.services.analytics.AnalyticManager
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Events shared by all modules: the material download dialog.
 */
@Singleton
class CommonAnalyticService @Inject constructor() {
    private val tracker by lazy { BaseApp.getApplication().assembly.getInstance(AnalyticManager::class.java) }

    fun sendPauseDownloadEvent() {
        tracker.sendAction(PAUSE_DOWNLOAD)
    }

    fun sendResumeDownloadEvent() {
        tracker.sendAction(RESUME_DOWNLOAD)
    }

    fun sendUpdateDownloadEvent() {
        tracker.sendAction(UPDATE_DOWNLOAD)
    }

    /**
     * These strings are the action names the tracker receives.
     */
    companion object CommonAnalyticConstants {
        const val PAUSE_DOWNLOAD = "download_pause_btn"
        const val RESUME_DOWNLOAD = "download_resume_btn"
        const val UPDATE_DOWNLOAD = "download_update_btn"
    }
}
