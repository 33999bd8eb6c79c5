/*
 * Rebuilds per-module support services when a configuration with modules arrives. It re-subscribes
 * the auth event listener and unsubscribes every event manager already in the store. Then, for
 * each module whose type has a creator, it registers a reminder section, synchronizable,
 * description, repository and freshly subscribed event manager under the module id. The store and
 * the factory are fetched from the assembly on every call.
 */
package com.elberex.core.services.configuration.listeners

import com.elberex.core.app.BaseApp
import com.elberex.core.new_support_services.SupportEventListenersManager
import com.elberex.core.new_support_services.SupportServicesCreator
import com.elberex.core.new_support_services.SupportServicesFactoryInterface
import com.elberex.core.new_support_services.SupportServicesStore
import com.elberex.core.services.configuration.ConfigurationChangeListener
import com.elberex.core.services.configuration.data.ConfigurationBean

class SupportServicesConfigurationListener : ConfigurationChangeListener {

    override fun onConfigurationChange(item: ConfigurationBean) {
        // An empty module list leaves existing services and subscriptions untouched.
        if (item.modules.isNotEmpty()) {
            val application = BaseApp.getApplication()
            val store = application.assembly.getInstance(SupportServicesStore::class.java)
            val engine = application.assembly.getInstance(SupportServicesFactoryInterface::class.java)

            // The auth listener is created with id -1. It is unsubscribed and then subscribed
            // again on every change.
            engine.getCreator("auth")?.run {
                createEventListener(-1)?.apply {
                    unsubscribeEvents()
                    subscribeEvents()
                }
            }

            // Old managers stop receiving events before any new manager subscribes.
            store.getEventManagers().forEach { it.unsubscribeEvents() }

            item.modules.forEach { module ->
                engine.getCreator(module.type)?.apply {
                    store.addReminder(module.id, createRemindersSection(module.id))
                    store.addSynchronizable(module.id, createSynchronizable(module.id))
                    store.addDescription(module.id, createDescription(module.id))
                    store.addRepository(module.id, createRepository(module.id))
                    store.addEventManager(module.id, createEventListener(module.id).apply {
                        subscribeEvents()
                    })
                }
            }
        }

    }

}
