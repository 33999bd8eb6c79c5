/*
 * Factory that builds the attestation module's support services for a module id: reminders,
 * synchronization, event listeners and description. Each call returns a new instance bound to that
 * id.
 */
package com.elberex.attestation.support_services

import com.elberex.attestation.AttestationModuleDescription
import com.elberex.core.new_support_services.SupportServicesCreator

class AttestationSupportServices : SupportServicesCreator {
    override fun createRemindersSection(moduleId: Int): AttestationReminderHandler {
        return AttestationReminderHandler(moduleId)
    }

    override fun createSynchronizable(moduleId: Int): AttestationSynchronizable {
        return AttestationSynchronizable(moduleId)
    }

    override fun createEventListener(moduleId: Int): AttestationEventListenersManager {
        return AttestationEventListenersManager(moduleId)
    }

    override fun createDescription(moduleId: Int): AttestationModuleDescription {
        return AttestationModuleDescription(moduleId)
    }

    /**
     * The type string this creator reports is "evaluations".
     */
    override fun getType(): String {
        return "evaluations"
    }
}
