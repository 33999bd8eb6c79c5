/*
 * Runs the attestation synchronization service. On success it refreshes the reminder state and
 * then passes completion to the caller's listener. On error it prints the stack trace and forwards
 * the exception without refreshing.
 */
package com.elberex.attestation.support_services

import com.elberex.attestation.sync.AttestationSynchronizationService
import com.elberex.core.app.BaseApp
import com.elberex.core.new_support_services.SupportServicesStore
import com.elberex.core.new_support_services.SupportSynchronizable
import com.elberex.core.services.synchronization.UpdateListener
import com.elberex.downloadable.Downloadable

class AttestationSynchronizable(
        moduleId: Int
) : SupportSynchronizable(moduleId) {

    override fun syncData(listener: UpdateListener) {
        val service = BaseApp.getApplication().getAssembly()
                .getInstance(AttestationSynchronizationService::class.java)

        service.sync(object : UpdateListener {
            // updateLocalDataState runs before the caller is told, so the reminder queues reflect
            // the freshly synced data by the time onEndUpdate reaches the caller.
            override fun onEndUpdate() {
                updateLocalDataState()
                listener.onEndUpdate()
            }

            override fun onError(e: Exception) {
                e.printStackTrace()
                listener.onError(e)
            }
        })
    }

    /**
     * Looks up this module's reminder handler in SupportServicesStore. If no handler is
     * registered, the call does nothing.
     */
    fun updateLocalDataState() {
        BaseApp.getApplication().getAssembly()
                .getInstance(SupportServicesStore::class.java)
                .getReminder(moduleId)
                ?.updateLocalDataState()
    }

    /**
     * Nothing is downloaded ahead of time for this module.
     */
    override fun getDataForPreload(): List<Downloadable> {
        return listOf()
    }
}
