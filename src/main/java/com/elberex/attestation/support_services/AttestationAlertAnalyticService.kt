/*
 * Fetches the analytics manager from the application assembly when constructed and keeps it as a
 * private tracker.
 */
package com.elberex.attestation.support_services

import com.elberex.core.app.BaseApp
import com.elberex.core.services.analytics.AnalyticManager

class AttestationAlertAnalyticService {

    private val tracker = BaseApp.getApplication().assembly.getInstance(AnalyticManager::class.java)
}
