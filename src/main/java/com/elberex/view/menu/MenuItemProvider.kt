/*
 * Builds the drawer menu entries from the modules the configuration manager lists as available,
 * pairing each with its description's title and drawable and with a new-item count. The three
 * collaborators are fetched once from the application assembly when this provider is constructed.
 */
package com.elberex.view.menu

import com.elberex.R
import com.elberex.core.app.BaseApp
import com.elberex.core.module.NewCounterProvider
import com.elberex.core.new_support_services.SupportServicesStore
import com.elberex.core.services.ModuleDescriptionProvider
import com.elberex.core.services.configuration.ConfigurationManager
import javax.inject.Singleton

@Singleton
class MenuItemProvider {

    private val moduleDescriptionProvider =
        BaseApp.getApplication().assembly.getInstance(ModuleDescriptionProvider::class.java)

    private val configurationManager: ConfigurationManager =
        BaseApp.getApplication().assembly.getInstance(ConfigurationManager::class.java)

    private val servicesStore: SupportServicesStore =
        BaseApp.getApplication().assembly.getInstance(SupportServicesStore::class.java)

    suspend fun getModules(): List<DrawerMenuItem> {
        // Counts are recalculated first so that getNewCount reads fresh values; managers that are
        // not a NewCounterProvider are skipped.
        for (manager in servicesStore.getEventManagers()) {
            (manager as? NewCounterProvider)?.recalculateNewCount()
        }
        return configurationManager.getAvailableModules().map {
            val moduleDescription = moduleDescriptionProvider.getModuleDescription(it.id)
            // A missing description gives an empty title and the placeholder drawable, and a null
            // order becomes 0.
            DrawerMenuItem(
                id = it.id,
                moduleId = it.id,
                type = it.type,
                title = moduleDescription?.title ?: "",
                icon = it.icon,
                iconRes = moduleDescription?.drawable ?: R.drawable.ic_icon_placeholder,
                newCount = getNewCount(it.id),
                order = it.order ?: 0,
                link = it.link
            )
        }
    }

    fun getNewCount(moduleId: Int): Int {
        val value = servicesStore.getEventManager(moduleId)
        // Returns 0 when the store has no manager for the module, or when that manager does not
        // count new items.
        return (value as? NewCounterProvider)?.isNewCount ?: 0
    }
}
