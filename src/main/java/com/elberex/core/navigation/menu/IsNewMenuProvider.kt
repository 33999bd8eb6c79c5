/*
 * Answers whether any configured module currently has new materials, for the navigation menu. Its
 * configuration manager and services store are looked up from the application assembly on first
 * use, not at construction.
 */
package com.elberex.core.navigation.menu

import com.elberex.core.app.BaseApp
import com.elberex.core.module.NewCounterProvider
import com.elberex.core.new_support_services.SupportServicesStore
import com.elberex.core.services.configuration.ConfigurationManager
import javax.inject.Singleton

@Singleton
class IsNewMenuProvider {

    private val configurationManager: ConfigurationManager by lazy {
        BaseApp.getApplication().assembly.getInstance(ConfigurationManager::class.java)
    }

    private val servicesStore: SupportServicesStore by lazy {
        BaseApp.getApplication().assembly.getInstance(SupportServicesStore::class.java)
    }

    /**
     * Walks the available modules in order and stops at the first whose event manager reports a
     * positive isNewCount. A module with no manager, or with one that is not a NewCounterProvider,
     * counts as 0, so an empty module list gives false.
     */
    fun existAnyIsNew(): Boolean {
        val modules = configurationManager.availableModules

        return modules
            .any {
                val listener = servicesStore.getEventManager(it.id)
                (listener as? NewCounterProvider)?.isNewCount ?: 0 > 0
            }
    }

}
