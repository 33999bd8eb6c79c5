/*
 * Runs CompetenciesSynchronizationService and, on success, refreshes the reminder state for this
 * module before notifying the caller. On failure it prints the stack trace and forwards the
 * exception without a refresh.
 */
package com.elberex.attestation.support_services

import com.elberex.attestation.sync.competencies.CompetenciesSynchronizationService
import com.elberex.core.app.BaseApp
import com.elberex.core.new_support_services.SupportServicesStore
import com.elberex.core.new_support_services.SupportSynchronizable
import com.elberex.core.services.synchronization.UpdateListener
import com.elberex.downloadable.Downloadable

class CompetenciesSynchronizable(moduleId: Int) : SupportSynchronizable(moduleId) {

    override fun syncData(listener: UpdateListener) {
        val service = BaseApp.getApplication().getAssembly()
            .getInstance(CompetenciesSynchronizationService::class.java)

        service.sync(object : UpdateListener {
            // The refresh comes first, so the caller only sees completion after the local state is
            // updated.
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
     * Delegates to the reminder handler the store holds for this module id. The ?. call skips the
     * refresh when the store has no handler.
     */
    fun updateLocalDataState() {
        BaseApp.getApplication().getAssembly()
            .getInstance(SupportServicesStore::class.java)
            .getReminder(moduleId)
            ?.updateLocalDataState()
    }

    /**
     * No downloadables are preloaded for this module.
     */
    override fun getDataForPreload(): List<Downloadable> = emptyList()


}
