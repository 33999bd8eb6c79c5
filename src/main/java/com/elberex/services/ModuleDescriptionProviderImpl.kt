/*
 * Finds descriptions of support modules in the SupportServicesStore. Both the store and the
 * ConfigurationManager are fetched lazily from the application's assembly. A string type is first
 * mapped to a support module configuration, whose id then keys the store; an Int id goes to the
 * store directly.
 */
package com.elberex.services

import com.elberex.core.app.BaseApp
import com.elberex.core.new_support_services.SupportServicesStore
import com.elberex.core.services.ModuleDescriptionProvider
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.screens.android.module.AndroidModuleDescription

class ModuleDescriptionProviderImpl : ModuleDescriptionProvider {
    private val configurationManager: ConfigurationManager by lazy {
        val application = BaseApp.getApplication()
        application.assembly.getInstance(ConfigurationManager::class.java)
    }
    private val servicesStore: SupportServicesStore by lazy {

        val application = BaseApp.getApplication()
        application.assembly.getInstance(SupportServicesStore::class.java)
    }

    override fun getModuleDescription(type: String): AndroidModuleDescription? {
        val supportModuleConfiguration = configurationManager.getSupportModuleConfiguration(type)
        // Returns null when no configuration matches the type, and in that case the store is never
        // queried.
        return supportModuleConfiguration?.let { servicesStore.getDescription(it.id) }
    }

    override fun getModuleDescription(id: Int):  AndroidModuleDescription?{
        return servicesStore.getDescription(id)
    }

}
