/*
 * Builds and starts the startup sync run. On each load, module event listeners first get a
 * locale-change event if the locale watcher reports a change. Then one task list is built with a
 * favorites sync, a sync task for each available module synchronizable, and a download task for
 * each preload file. That list goes to the synchronization service with the caller's listener. The
 * three lazy dependencies resolve on the first load, but the file downloader is built when the
 * service is constructed.
 */
package com.elberex.core.services

import android.content.Context
import com.elberex.core.app.BaseApp
import com.elberex.core.events.CoreEvents
import com.elberex.core.new_support_services.SupportServicesStore
import com.elberex.core.services.favorites.FavoritesSyncTask
import com.elberex.core.services.synchronization.CoreSynchronizationService
import com.elberex.core.services.synchronization.ModuleSynchronizable
import com.elberex.core.services.synchronization.SyncProgressListener
import com.elberex.core.services.synchronization.tasks.DownloadTask
import com.elberex.core.services.synchronization.tasks.SyncTask
import com.elberex.downloadable.AndroidSimpleFilesDirNamingRule
import com.elberex.downloadable.Downloadable
import com.elberex.downloadable.download.DownloadLifecycleController
import com.elberex.downloadable.download.FileDownloader
import javax.inject.Singleton
import okhttp3.OkHttpClient

@Singleton
class StartupContentLoadService {

    private val synchronizationService by lazy {
        BaseApp.getApplication().assembly.getInstance(CoreSynchronizationService::class.java)
    }

    private val localeWatcher by lazy {
        BaseApp.getApplication().assembly.getInstance(LocaleWatcher::class.java)
    }

    private val context by lazy {
        BaseApp.getApplication().assembly.getInstance(Context::class.java)
    }

    fun load(syncListener: SyncProgressListener) {
        val tasks = mutableListOf<com.elberex.core.services.synchronization.tasks.Task<Boolean>>()
        val downloads = mutableListOf<Downloadable>()
        val moduleAvailabilityProvider = BaseApp.getApplication().assembly.getInstance(ModuleAvailabilityProvider::class.java)
        val supportServicesStore = BaseApp.getApplication().assembly.getInstance(SupportServicesStore::class.java)
        // Listeners are notified in this call, before any task is queued or the sync run starts.
        if (localeWatcher.isLocaleChanged(context)) {
            val localeChanged = CoreEvents.LocaleChanged()
            supportServicesStore.getEventManagers().forEach {
                it.getModuleEventListener().forEach { listener ->
                    listener.onEvent(localeChanged)
                }
            }
        }
        tasks.add(FavoritesSyncTask())

        supportServicesStore.getSynchronizables().forEach {
            // Only modules that the availability provider reports get a sync task.
            if (moduleAvailabilityProvider.isModuleAvailable(it.moduleId)) tasks.add(SyncTask(it as ModuleSynchronizable))
            // Preload files are collected even from unavailable modules, and a null or empty list
            // adds nothing; for example, lists of 2 files and 0 files give 2 download tasks.
            it.getDataForPreload()?.takeIf { list -> list.isNotEmpty() }?.let { files ->
                downloads.addAll(files)
            }
        }

        // Download tasks come after every sync task in the list and all share one downloader.
        downloads.forEach {
            tasks.add(DownloadTask(it, fileDownloader))
        }

        synchronizationService.sync(tasks, syncListener)
    }

    private val fileDownloader: FileDownloader

    /**
     * Builds the one downloader used by every download task this service creates.
     */
    init {
        val okHttpClient = BaseApp.getApplication().assembly.getInstance(OkHttpClient::class.java)
        val appContext = BaseApp.getApplication().assembly.getInstance(Context::class.java)

        val rule = AndroidSimpleFilesDirNamingRule(appContext)
        val controller = DownloadLifecycleController.AlwaysActual()
        fileDownloader = FileDownloader(okHttpClient, rule, controller)
    }
}
