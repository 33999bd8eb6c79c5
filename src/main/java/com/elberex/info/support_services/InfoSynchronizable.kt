/*
 * Syncs the info module's data. syncData blocks the calling thread with runBlocking while the
 * compound repository from the assembly updates and saves its data. The caller's listener is told
 * the update has ended only through the completion callback. No items are offered for preloading.
 */
package com.elberex.info.support_services

import com.elberex.core.app.BaseApp
import com.elberex.core.new_support_services.SupportSynchronizable
import com.elberex.core.services.repository.EmitBuilder
import com.elberex.core.services.synchronization.UpdateListener
import com.elberex.downloadable.Downloadable
import com.elberex.info.services.repo.InfoCompoundRepository
import com.elberex.info.services.repo.InfoDatabaseData
import kotlinx.coroutines.runBlocking

class InfoSynchronizable(moduleId: Int): SupportSynchronizable(moduleId) {

    @Throws(InterruptedException::class)
    override fun syncData(listener: UpdateListener) {
        runBlocking {
            val repo = BaseApp.getApplication().assembly.getInstance(InfoCompoundRepository::class.java)
            // Only an onCompleted callback is set on this builder, so onEndUpdate is the only
            // listener call made from here.
            val build =
                EmitBuilder<InfoDatabaseData>().onCompleted{listener.onEndUpdate()}.build()
            repo.updateSaveData(build)
        }
    }

    override fun getDataForPreload(): List<Downloadable> {
        return emptyList()
    }
}
