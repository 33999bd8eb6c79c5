/*
 * Hooks the events module into the shared support-service listener and counter machinery, with
 * every dependency fetched on demand from the application assembly. The base class's listener list
 * is kept and one listener is appended that reacts only to CoreEvents.DataDrop by deleting stored
 * events and their is-new records; other events pass through the when untouched.
 */
package com.elberex.events.support_services

import com.elberex.core.app.BaseApp
import com.elberex.core.events.AppEvent
import com.elberex.core.events.AppEventListener
import com.elberex.core.events.CoreEvents
import com.elberex.core.new_support_services.SupportEventListenersManager
import com.elberex.events.services.EventsIsNewProvider
import com.elberex.events.services.EventsModuleStorage
import com.elberex.events.services.EventsProvider

class EventsListenerManager(moduleId: Int): SupportEventListenersManager(moduleId) {

    override fun getModuleEventListener(): MutableList<AppEventListener> {
        // Starting from the parent's list keeps whatever listeners the base class registers
        // alongside the one added here.
        val moduleEventListener = super.getModuleEventListener()
        moduleEventListener.add(object : AppEventListener {
            override fun onEvent(event: AppEvent) {
                when(event){
                    is CoreEvents.DataDrop -> {
                        dropData()
                    }
                }
            }
        })
        return moduleEventListener
    }


    /**
     * The new-materials figure is whatever EventsModuleStorage.getAllCount reports.
     */
    override fun recalculateNewMaterialsCount(): Int {
        return BaseApp.getApplication().assembly.getInstance(EventsModuleStorage::class.java).getAllCount()
    }

    private fun dropData() {
        val eventsProvider = BaseApp.getApplication().assembly.getInstance(EventsProvider::class.java)
        val eventsIsNewProvider = BaseApp.getApplication().assembly.getInstance(EventsIsNewProvider::class.java)
        eventsProvider.deleteAll()
        eventsIsNewProvider.deleteAll()
    }
}
