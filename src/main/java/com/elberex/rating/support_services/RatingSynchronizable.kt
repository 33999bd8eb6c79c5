/*
 * Synchronizes one module's rating data by delegating to the shared RewardsSyncService, resolved
 * from the application assembly. syncData skips the sync when the module's configuration marks it
 * unavailable; otherwise it forwards the service's completion or error to the caller's listener.
 * No downloadables are offered for preload.
 */
package com.elberex.rating.support_services

import com.elberex.core.app.BaseApp
import com.elberex.core.new_support_services.SupportSynchronizable
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.services.synchronization.RewardsSyncService
import com.elberex.core.services.synchronization.UpdateListener
import com.elberex.downloadable.Downloadable

class RatingSynchronizable(moduleId: Int) : SupportSynchronizable(moduleId) {

    override fun syncData(listener: UpdateListener) {
        val moduleConfiguration = BaseApp.getApplication().assembly
            .getInstance(ConfigurationManager::class.java)
            .getModuleConfiguration(moduleId)

        // A missing configuration does not block syncing; only an explicitly unavailable module
        // ends early, and it still reports completion to the listener.
        if (moduleConfiguration != null && !moduleConfiguration.isAvailable) {
            listener.onEndUpdate()
            return
        }

        BaseApp.getApplication().assembly
            .getInstance(RewardsSyncService::class.java)
            .sync(object : UpdateListener {
                override fun onEndUpdate() {
                    listener.onEndUpdate()
                }

                override fun onError(ex: Exception) {
                    ex.printStackTrace()
                    listener.onError(ex)
                }
            })
    }

    override fun getDataForPreload(): MutableList<Downloadable> {
        return ArrayList()
    }
}
