/*
 * Adapts the certificate synchronization service to the module synchronization contract. syncData
 * wraps the caller's listener: errors are printed before being forwarded, and completion is passed
 * straight through. The service itself is fetched lazily from the assembly on the first sync.
 */
package com.elberex.results.support_services

import com.elberex.core.app.BaseApp
import com.elberex.core.new_support_services.SupportSynchronizable
import com.elberex.core.services.synchronization.UpdateListener
import com.elberex.downloadable.Downloadable
import com.elberex.results.sync.CertificatesSynchronizationService

class CertificatesSynchronizable(moduleId: Int) : SupportSynchronizable(moduleId) {

    private val syncService: CertificatesSynchronizationService by lazy {
        BaseApp.getApplication().assembly.getInstance(CertificatesSynchronizationService::class.java)
    }

    override fun syncData(listener: UpdateListener) {
        syncService.sync(object : UpdateListener {
            override fun onEndUpdate() {
                listener.onEndUpdate()
            }

            override fun onError(ex: Exception) {
                ex.printStackTrace()
                listener.onError(ex)
            }
        })
    }

    /**
     * Returns a new empty list, so this module queues nothing for preloading.
     */
    override fun getDataForPreload(): MutableList<Downloadable> = mutableListOf()

}
