/*
 * Adds a listener for core app events to the module's support listeners. A data drop removes
 * downloaded files and all stored program data, while a locale change removes only content data.
 * It also recalculates the new-materials count: when online it asks the new-count interactor, and
 * offline it counts locally. Services come from the application's assembly; the programs provider
 * is resolved at construction and the others lazily on first use.
 */
package com.elberex.learningprograms.support_services

import com.elberex.core.app.BaseApp
import com.elberex.core.events.AppEvent
import com.elberex.core.events.AppEventListener
import com.elberex.core.events.CoreEvents
import com.elberex.core.new_support_services.SupportEventListenersManager
import com.elberex.core.services.isnew.IsNewCountInteractor
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.downloadable.DownloadServiceBinder
import com.elberex.learningprograms.data.db.providers.LearningMaterialVideoSettingsProvider
import com.elberex.learningprograms.data.db.providers.LearningProgramsCompoundProvider
import com.elberex.learningprograms.data.db.providers.LearningProgramsProvider

import kotlinx.coroutines.runBlocking

class LearningProgramEventListenersManager(moduleId: Int) : SupportEventListenersManager(moduleId) {

    private val programsProvider = BaseApp.getApplication().assembly.getInstance(LearningProgramsCompoundProvider::class.java)

    private val isNewCountInteractor by lazy { BaseApp.getApplication().assembly.getInstance(IsNewCountInteractor::class.java) }
    private val networkStateProvider: NetworkStateProvider by lazy { BaseApp.getApplication().assembly.getInstance(NetworkStateProvider::class.java) }


    /**
     * Appends to the inherited listener list rather than replacing it, so the base listeners keep
     * working; other event types fall through the when and are ignored.
     */
    override fun getModuleEventListener(): MutableList<AppEventListener> {
        return super.getModuleEventListener().apply {
            add(object : AppEventListener {
                override fun onEvent(event: AppEvent) {
                    when (event) {
                        is CoreEvents.DataDrop -> {
                            dropData()
                        }
                        is CoreEvents.LocaleChanged -> {
                            dropLocalizedData()
                        }
                    }
                }
            })
        }
    }

    private fun dropData() {
        // Failures are only printed, and a throw skips the remaining steps; for example, if
        // deleting one download fails, the database rows are kept.
        try {

            // Delete downloaded data
            val binder = BaseApp.getApplication().assembly.getInstance(DownloadServiceBinder::class.java)

            // Deletes every quality variant of each item in the download list through the download
            // service binder, and skips items without a downloadable.
            BaseApp.getApplication().assembly.getInstance(LearningProgramsProvider::class.java)
                .getDownloadList()
                .forEach { vm ->
                    vm.downloadable?.let { downloadable ->
                        downloadable.qualities.forEach { binder.delete(downloadable.getForQuality(it)) }
                    }
                }

            // Delete data from database
            programsProvider.deleteAllData()
            BaseApp.getApplication().assembly.getInstance(LearningMaterialVideoSettingsProvider::class.java).deleteAll()

        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    private fun dropLocalizedData() {
        try {
            programsProvider.deleteContentData()

        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    override fun recalculateNewMaterialsCount(): Int {
        return if (networkStateProvider.isConnected()) {
            // runBlocking holds the calling thread until the update finishes, so the count read on
            // the next line reflects it.
            runBlocking {
                isNewCountInteractor.updateIsNew(moduleId)
            }
            isNewCountInteractor.getIsNewByModuleId(moduleId)
        } else {
            programsProvider.getCheckedMaterialsOrNewProgramsCount(moduleId)
        }
    }
}
