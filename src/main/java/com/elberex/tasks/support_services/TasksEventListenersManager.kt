/*
 * Keeps the module's new-item counter current. Its single listener reacts to IsNewChanged events
 * for this module and triggers a recount. The recount refreshes and reads the count through the
 * shared IsNewCountInteractor, then stores the result in newMaterialCounterProvider.
 */
package com.elberex.tasks.support_services

import com.elberex.core.app.BaseApp
import com.elberex.core.events.AppEvent
import com.elberex.core.events.AppEventListener
import com.elberex.core.events.CoreEvents
import com.elberex.core.new_support_services.SupportEventListenersManager
import com.elberex.core.services.isnew.IsNewCountInteractor
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking

class TasksEventListenersManager(moduleId: Int) : SupportEventListenersManager(moduleId) {
    private val isNewInteractor = (BaseApp.getApplication() as BaseApp).assembly
        .getInstance(IsNewCountInteractor::class.java)

    override fun getModuleEventListener(): MutableList<AppEventListener> = mutableListOf<AppEventListener>(
        object : AppEventListener {
            override fun onEvent(event: AppEvent) {
                // Events for other modules are ignored, so a change in one module never recounts
                // another.
                if (event is CoreEvents.IsNewChanged && event.moduleId == moduleId) {
                    recalculateNewMaterialsCount()
                }
            }
        }
    )

    override fun recalculateNewMaterialsCount(): Int {
        // runBlocking holds the calling thread until both calls finish on the IO dispatcher, and
        // the count is read only after updateIsNew returns.
        val newCount = runBlocking(Dispatchers.IO) {
            isNewInteractor.updateIsNew(moduleId)
            isNewInteractor.getIsNewByModuleId(moduleId)
        }
        newMaterialCounterProvider.set(newCount)
        return newCount
    }


}
