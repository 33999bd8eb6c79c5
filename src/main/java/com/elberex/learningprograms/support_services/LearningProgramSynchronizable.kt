/*
 * Synchronizes learning-program data for one module through the support-services store. Depending
 * on the configuration's sync-on-splash flag, syncData either sends statistics or runs a full
 * compound save-data update. Both paths block the calling thread with runBlocking. The store and
 * configuration manager are resolved lazily from the application assembly.
 */
package com.elberex.learningprograms.support_services

import com.elberex.core.app.BaseApp
import com.elberex.core.new_support_services.SupportServicesStore
import com.elberex.core.new_support_services.SupportSynchronizable
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.services.repository.CompoundRepository
import com.elberex.core.services.repository.EmitBuilder
import com.elberex.core.services.synchronization.UpdateListener
import com.elberex.downloadable.Downloadable
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.runBlocking

@Suppress("EXPERIMENTAL_API_USAGE")
class LearningProgramSynchronizable(moduleId: Int) : SupportSynchronizable(moduleId),
    CoroutineScope {

    /**
     * Resolved on first access, so the application assembly must be ready before syncData first
     * runs.
     */
    private val supportServicesStore by lazy {
        BaseApp.getApplication().assembly.getInstance(
            SupportServicesStore::class.java
        )
    }

    private val configurationManager by lazy {
        BaseApp.getApplication().assembly.getInstance(
           ConfigurationManager::class.java
        )
    }
    /**
     * Each read builds a new SupervisorJob on the main dispatcher, so coroutines launched from
     * this scope share no parent job.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + SupervisorJob()

    @Throws(InterruptedException::class)
    override fun syncData(listener: UpdateListener) {
        // With sync on splash off, only statistics are sent. A missing repository is skipped by
        // the safe call, but the listener is still notified afterwards.
        if (!configurationManager.configuration.isSyncOnSplash()) {
            runBlocking {
                val repository = supportServicesStore.getRepository(moduleId)

                repository?.sendStatistics()
            }
            listener.onEndUpdate()

            return
        }

        // When sync on splash is on, the full compound update runs instead; onEndUpdate is called
        // from onCompleted and onError, so only a repository that is not a CompoundRepository
        // leaves the listener never notified.
        runBlocking {
            (supportServicesStore.getRepository(moduleId) as? CompoundRepository<Any>)
                ?.updateSaveData(
                    EmitBuilder<Any>().onCompleted { listener.onEndUpdate() }.onError { it.printStackTrace(); listener.onEndUpdate() }.build(),
                    *arrayOf()
                )
        }
    }

    override fun getDataForPreload(): List<Downloadable> = arrayListOf()
}
