/*
 * Registers the "certificates" module type and builds its helpers for each module. Synchronization
 * and data-drop handling come from the certificate classes in this package, while reminders and
 * the description use the empty core implementations. Each factory method returns a new instance
 * bound to the given module id.
 */
package com.elberex.results.support_services

import com.elberex.core.new_support_services.EmptyModuleDescription
import com.elberex.core.new_support_services.EmptyReminderHandlers
import com.elberex.core.new_support_services.SupportServicesCreator

class CertificatesSupportServices : SupportServicesCreator {

    override fun getType(): String =
        "certificates"

    override fun createRemindersSection(moduleId: Int): EmptyReminderHandlers =
            EmptyReminderHandlers(moduleId)

    override fun createSynchronizable(moduleId: Int): CertificatesSynchronizable =
            CertificatesSynchronizable(moduleId)

    override fun createEventListener(moduleId: Int): CertificatesEventListenersManager =
            CertificatesEventListenersManager(moduleId)

    override fun createDescription(moduleId: Int): EmptyModuleDescription =
            EmptyModuleDescription(moduleId)
}
