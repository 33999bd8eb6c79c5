/*
 * Base per-module event manager that holds a module's new-materials count and redraws the drawer
 * when the count changes. subscribeEvents adds the listeners from getModuleEventListener to the
 * app event bus. An IsNewChanged event for this module then calls refreshNewMaterialsCount, which
 * stores the result of the overridable recalculateNewMaterialsCount and fires UpdateDrawer on the
 * UI thread.
 */
package com.elberex.core.new_support_services

import com.elberex.core.app.BaseApp
import com.elberex.core.events.AppEventBus
import com.elberex.core.events.AppEventListener
import com.elberex.core.events.CoreEvents
import com.elberex.core.module.NewCounterProvider
import com.elberex.core.services.isnew.NewMaterialCounterProvider

open class SupportEventListenersManager(
        val moduleId: Int
): NewCounterProvider {

    protected val eventBus: AppEventBus =
        BaseApp.getApplication().assembly.getInstance(AppEventBus::class.java)

    protected val newMaterialCounterProvider: NewMaterialCounterProvider = NewMaterialCounterProvider()

    val newMaterialsCounterProvider: NewMaterialCounterProvider
        get() = newMaterialCounterProvider

    override val isNewCount: Int
        get() = newMaterialCounterProvider.get()

    /**
     * Returns new instances on each call, so unsubscribeEvents cannot remove the instances it
     * added and removes by listener class instead.
     */
    open fun getModuleEventListener(): MutableList<AppEventListener> {
       return mutableListOf(
                SupportNewMaterialChangedListener(this, moduleId)
        )
    }

    /**
     * Must be called for the count to follow IsNewChanged events; until then the counter changes
     * only through direct recalculation calls.
     */
    fun subscribeEvents() {
        getModuleEventListener().forEach {
            eventBus.addListener(it)
        }
    }

    fun unsubscribeEvents() {
        getModuleEventListener().forEach {
            eventBus.removeListenersByClass(it::class.java)
        }
    }

    /** Recalculate global new count.
     *
     * */
    override fun recalculateNewCount() {
        newMaterialCounterProvider.set(recalculateNewMaterialsCount())
    }

    /** Recalculate current new materials count for drawer menu.
     *
     * */
    protected open fun recalculateNewMaterialsCount(): Int {
        // The base returns 0; subclasses override this to supply the module's real count.
        return 0
    }

    /** Refresh local new materials count and fire event on UI thread.
     *
     * */
    fun refreshNewMaterialsCount() {
        recalculateNewCount()

        // Fired after the counter is stored, so the drawer redraws with the updated value.
        eventBus.fireEventOnUiThread(CoreEvents.UpdateDrawer())
    }

}
