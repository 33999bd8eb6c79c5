/*
 * Sends PDF share taps to analytics. Each method passes one fixed action name from the companion
 * object to an AnalyticManager.
 */
package com.elberex.core.services.analytics

import com.elberex.core.app.BaseApp
import javax.inject.Singleton

@Singleton
class PdfAnalyticService {
    /**
     * The lookup runs when the service is constructed, so the application assembly must exist
     * before this service is created.
     */
    private val tracker = BaseApp.getApplication().assembly.getInstance(AnalyticManager::class.java)

    /**
     * Поделиться документом
     */
    fun sendMaterialPdfShareEvent() {
        tracker.sendAction(INFO_MATERIAL_DOCUMENT_SHARE_BTN)
    }

    /**
     * Поделиться документом на уч. программе
     */
    fun sendLJMaterialPdfShareEvent() {
        tracker.sendAction(LJ_PDF_SHARE_BTN)
    }

    companion object AuthAnalytic {

        const val INFO_MATERIAL_DOCUMENT_SHARE_BTN = "info_material_document_share_btn"

        const val LJ_PDF_SHARE_BTN = "lj_pdf_share_btn"
    }
}
