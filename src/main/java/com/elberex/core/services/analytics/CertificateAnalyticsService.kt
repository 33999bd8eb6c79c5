/*
 * Sends the certificate-sharing analytics event through AnalyticManager, which is resolved from
 * the app's assembly on first use; the event carries no attributes.
 */
package com.elberex.core.services.analytics

import com.elberex.core.app.BaseApp
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Events of the certificates screens.
 */
@Singleton
class CertificateAnalyticsService @Inject constructor() {
    private val tracker by lazy { BaseApp.getApplication().assembly.getInstance(AnalyticManager::class.java) }

    fun sendCertificateShareEvent() {
        tracker.sendAction(CERTIFICATE_SHARE)
    }

    companion object CertificateAnalyticConstants {
        const val CERTIFICATE_SHARE = "myresults_certificate_share_btn"
    }
}
