/*
 * Reacts to app-wide events for the learning module by clearing its stored data. The listener
 * added in getModuleEventListener routes a data drop, a logout and a locale change to three
 * private cleanup methods, each of which fetches its providers from the application assembly at
 * call time. Most failures are caught and printed, so a failed cleanup does not stop event
 * handling.
 */
package com.elberex.learn.support_services

import com.elberex.core.app.BaseApp
import com.elberex.core.events.AppEvent
import com.elberex.core.events.AppEventListener
import com.elberex.core.events.CoreEvents
import com.elberex.core.new_support_services.SupportEventListenersManager
import com.elberex.core.screens.videoplayer.video_quality.QualityController
import com.elberex.downloadable.DownloadServiceBinder
import com.elberex.downloadable.Downloadable
import com.elberex.learn.data.db.providers.training.MaterialVideoSettingsProvider
import com.elberex.learn.services.repo.LearnCompoundProvider
import com.elberex.learn.services.repo.LearnCompoundRepository

import java.sql.SQLException

class LearnEventListenersManager(moduleId: Int) : SupportEventListenersManager(moduleId) {
    override fun getModuleEventListener(): MutableList<AppEventListener> {
        // The base listeners are kept and one more is appended; events of any other type fall
        // through the when with no action.
        return super.getModuleEventListener().apply {
            add(object : AppEventListener {
                override fun onEvent(event: AppEvent) {
                    when (event) {
                        is CoreEvents.DataDrop -> dropData()
                        is CoreEvents.Logout -> dropVideoProgress()
                        is CoreEvents.LocaleChanged -> dropLocalizedContent()
                    }
                }
            })
        }
    }

    private fun dropLocalizedContent() {
        try {
            // The repository is cleared before the provider, so if repository.clear() throws, the
            // provider content is left as it was.
            val repository = BaseApp.getApplication().assembly.getInstance(LearnCompoundRepository::class.java)
            val provider = BaseApp.getApplication().assembly.getInstance(LearnCompoundProvider::class.java)
            repository.clear()
            provider.clearContent()
        } catch (e: SQLException) {
            e.printStackTrace()
        } catch (e: NullPointerException) {
            e.printStackTrace()
        }
    }

    private fun dropData() {
        val provider = BaseApp.getApplication().assembly.getInstance(LearnCompoundProvider::class.java)
        val downloadServiceBinder = BaseApp.getApplication().assembly.getInstance(DownloadServiceBinder::class.java)
        val qualityController = BaseApp.getApplication().assembly.getInstance(QualityController::class.java)

        try {
            // The download list is read from the same provider that is cleared below, so it must
            // be read first; each quality variant of each downloadable is deleted, and any
            // exception ends the whole loop.
            for (training in provider.getQualityDownloadableList()) {
                training.downloadable?.let {
                    for (quality in it.qualities) {
                        downloadServiceBinder.delete(it.getForQuality(quality) as Downloadable)
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        try {
            provider.clear()
        } catch (e: SQLException) {
            e.printStackTrace()
        } catch (e: NullPointerException) {
            e.printStackTrace()
        }
        // This call is outside any try, so an exception here reaches the event dispatcher.
        qualityController.clearQuality()
    }

    override fun recalculateNewMaterialsCount(): Int =
            ((BaseApp.getApplication().assembly.getInstance(LearnCompoundProvider::class.java) as
                    LearnCompoundProvider).getCountOfNewTrainings())

    /**
     * A logout removes only the saved video settings rows and leaves trainings and downloads in
     * place.
     */
    private fun dropVideoProgress() {
        try {
            BaseApp.getApplication().assembly.getInstance(MaterialVideoSettingsProvider::class.java).deleteAll()
        } catch (e: SQLException) {
            e.printStackTrace()
        } catch (e: NullPointerException) {
            e.printStackTrace()
        }
    }
}
