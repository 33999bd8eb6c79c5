/*
 * Answers whether a module is enabled by looking up its configuration in the ConfigurationManager.
 * A missing configuration counts as unavailable. Module objects and numeric ids go through the
 * module configuration lookup, while string keys go through the support module configuration
 * lookup.
 */
package com.elberex.services

import com.elberex.core.app.BaseApp
import com.elberex.core.services.ModuleAvailabilityProvider
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.modules.Module
import javax.inject.Singleton

@Singleton
class ModuleAvailabilityProviderImpl : ModuleAvailabilityProvider {
    /**
     * Resolved from the application's assembly on the first availability query, so the application
     * must already be set up by then.
     */
    private val configurationManager: ConfigurationManager by lazy {
        val application = BaseApp.getApplication()
        application.assembly.getInstance(ConfigurationManager::class.java)
    }

    /**
     * Gives the same answer as the Int overload called with module.id.
     */
    override fun isModuleAvailable(module: Module): Boolean {
        val moduleConfiguration = configurationManager.getModuleConfiguration(module.id)
        return moduleConfiguration != null && moduleConfiguration.isAvailable
    }

    override fun isModuleAvailable(moduleId: Int): Boolean {
        val moduleConfiguration = configurationManager.getModuleConfiguration(moduleId)
        return moduleConfiguration != null && moduleConfiguration.isAvailable
    }

    override fun isModuleAvailable(moduleKey: String): Boolean {
        val supportModuleConfiguration = configurationManager.getSupportModuleConfiguration(moduleKey)
        return supportModuleConfiguration != null && supportModuleConfiguration.isAvailable
    }

}
