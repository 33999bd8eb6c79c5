/*
 * Syncing is handed entirely to EventsSyncService, looked up from the application assembly on each
 * call and given the caller's UpdateListener. Nothing is offered for preloading: each call returns
 * a fresh empty list.
 */
package com.elberex.events.support_services

import com.elberex.core.app.BaseApp
import com.elberex.core.new_support_services.SupportSynchronizable
import com.elberex.core.services.synchronization.UpdateListener
import com.elberex.downloadable.Downloadable
import com.elberex.events.services.sync.EventsSyncService

class EventsSynchronizable(moduleId: Int): SupportSynchronizable(moduleId) {

    override fun syncData(listener: UpdateListener) {
        val eventsSyncService = BaseApp.getApplication().assembly.getInstance(EventsSyncService::class.java)
        eventsSyncService.sync(listener)
    }

    override fun getDataForPreload(): MutableList<Downloadable> {
        return mutableListOf()
    }

}
