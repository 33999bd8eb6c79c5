/*
 * Hooks the discover module into the shared event handling by adding one listener to the inherited
 * list. On a data-drop core event that listener deletes all stored discovers, discover categories
 * and is-new records. The new-materials count comes from a lazily resolved storage. Every
 * collaborator is fetched from the application assembly when it is needed rather than at
 * construction.
 */
package com.elberex.discover.support_services

import com.elberex.core.app.BaseApp
import com.elberex.core.events.AppEvent
import com.elberex.core.events.AppEventListener
import com.elberex.core.events.CoreEvents
import com.elberex.core.new_support_services.SupportEventListenersManager
import com.elberex.discover.DiscoverIsNewStorage
import com.elberex.discover.data.providers.DiscoverIsNewProvider
import com.elberex.discover.data.providers.DiscoversCategoryProvider
import com.elberex.discover.data.providers.DiscoversProvider
import java.sql.SQLException

class DiscoverEventListenersManager(moduleId: Int) : SupportEventListenersManager(moduleId) {

    /**
     * Resolved on first access, so the assembly lookup happens only when
     * recalculateNewMaterialsCount is first called.
     */
    private val isNewStorage: DiscoverIsNewStorage by lazy {
        (BaseApp.getApplication() as BaseApp).assembly.getInstance(DiscoverIsNewStorage::class.java)
    }

    override fun getModuleEventListener(): MutableList<AppEventListener> {
        // Starts from the inherited listeners so the base handling is kept and the discover
        // listener is appended after it.
        val listeners = super.getModuleEventListener()

        listeners.add(object : AppEventListener {
            override fun onEvent(event: AppEvent) {
                // Every other event type passes through this listener without effect.
                if (event is CoreEvents.DataDrop) {
                    dropData()
                }
            }
        })
        return listeners
    }

    private fun dropData() {
        val app: BaseApp = BaseApp.getApplication()

        val discoversProvider: DiscoversProvider = app.assembly.getInstance(DiscoversProvider::class.java)
        val categoriesProvider: DiscoversCategoryProvider = app.assembly.getInstance(DiscoversCategoryProvider::class.java)
        val isNewProvider: DiscoverIsNewProvider = app.assembly.getInstance(DiscoverIsNewProvider::class.java)
        // The deletes run in this order. An SQLException or NullPointerException from one skips
        // the remaining deletes and is only printed, not passed on.
        try {
            discoversProvider.deleteAll()
            categoriesProvider.deleteAll()
            isNewProvider.deleteAll()
        } catch (e: SQLException) {
            e.printStackTrace()
        } catch (e: NullPointerException) {
            e.printStackTrace()
        }
    }

    override fun recalculateNewMaterialsCount(): Int {
        return isNewStorage.getNewCount()
    }
}
