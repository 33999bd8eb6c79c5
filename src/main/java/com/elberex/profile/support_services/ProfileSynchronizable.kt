/*
 * Connects the profile module to synchronization. It has no data of its own to sync and only
 * supplies images to preload, which it reads from the shared configuration and the stored user
 * through the application's assembly.
 */
package com.elberex.profile.support_services

import com.elberex.commonresources.data.api.ApiFile
import com.elberex.commonresources.data.api.Image
import com.elberex.core.app.BaseApp
import com.elberex.core.data.user.UserStorage
import com.elberex.core.new_support_services.SupportSynchronizable
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.services.synchronization.UpdateListener
import com.elberex.downloadable.Downloadable

class ProfileSynchronizable(moduleId: Int) : SupportSynchronizable(moduleId){

    /**
     * There is nothing to fetch, so the listener is told at once that the update has ended.
     */
    override fun syncData(listener: UpdateListener) {
        listener.onEndUpdate()
    }


    override fun getDataForPreload(): List<Downloadable> {
        val instance = BaseApp.getApplication().assembly.getInstance(UserStorage::class.java)
        val configurationManager = BaseApp.getApplication().assembly.getInstance(ConfigurationManager::class.java)
        val list = mutableListOf<Downloadable>()
        // The logo and sidebar image are added only when the configuration returns them; a missing
        // one is simply skipped.
        configurationManager.configuration.getLogo()?.let { list.add(it) }
        configurationManager.configuration.getSidebarImage()?.let { list.add(it) }
        val url = instance.user.avatar.url
        // The avatar is queued only when its url is both non-null and non-empty, so a user without
        // an avatar adds nothing.
        if (url != null && url.isNotEmpty()) {
            list.add(Image(ApiFile(instance.user.avatar.url, -1)))
        }
        return list
    }
}
