/*
 * Synchronizes learning data by asking the compound repository to update its saved data, and
 * reports completion to the caller's listener; it offers nothing for preloading.
 */
package com.elberex.learn.support_services

import com.elberex.core.app.BaseApp
import com.elberex.core.new_support_services.SupportSynchronizable
import com.elberex.core.services.repository.EmitBuilder
import com.elberex.core.services.synchronization.UpdateListener
import com.elberex.downloadable.Downloadable
import com.elberex.learn.services.repo.LearnCompoundRepository
import com.elberex.learn.services.repo.LearnDatabaseNewModel

import kotlinx.coroutines.runBlocking

class LearnSynchronizable(moduleId: Int) : SupportSynchronizable(moduleId) {

    override fun syncData(listener: UpdateListener) {
        // runBlocking blocks the calling thread until the block inside finishes.
        runBlocking {
            val learnRepository = BaseApp.getApplication().assembly.getInstance(LearnCompoundRepository::class.java) as
                    LearnCompoundRepository
            // onEndUpdate runs only from the completion callback; no other outcome of the update
            // notifies the listener.
            val emitListener = EmitBuilder<LearnDatabaseNewModel>().onCompleted {
                listener.onEndUpdate()
            }.build()

            learnRepository.updateSaveData(emitListener)
        }
    }

    override fun getDataForPreload(): MutableList<Downloadable> {
        // Returns a new empty list on each call.
        return ArrayList()
    }
}
