/*
 * Loads the info categories from a compound repository, turns them into component lists and
 * overlays each item with live download state from the shared DownloadManager before passing them
 * to the caller. In getCategories, each category first has its downloadability recalculated for
 * the tablet flag and is then converted. Next, updateDownloadableState copies the manager's status
 * and progress into the item's existing components, and updateDownloadProgress rebuilds the
 * description text from those values, so the two calls must keep that order. The remaining methods
 * forward download commands, storage checks and connectivity checks to injected services.
 */
package com.elberex.info.screens.main

import com.elberex.core.moduleConfiguration
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ApiFileComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.DownloadStatusStringComponent
import com.elberex.core.data.DownloadableComponent
import com.elberex.core.data.ProgressComponent
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.events.AppEventBus
import com.elberex.core.events.CoreEvents
import com.elberex.core.providers.MemoryService
import com.elberex.core.providers.StringProvider
import com.elberex.core.services.DownloadManager
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.core.services.repository.EmitBuilder
import com.elberex.core.services.repository.EmitListener
import com.elberex.core.services.repository.Source
import com.elberex.core.utils.FileSizeUtils
import com.elberex.downloadable.Downloadable
import com.elberex.info.services.DownloadProgressListener
import com.elberex.info.services.InfoCategoryListConverter
import com.elberex.info.services.InfoStringProvider
import com.elberex.info.services.repo.InfoCompoundRepository
import com.elberex.info.services.repo.InfoDatabaseData
import com.elberex.screens.types.base.interactor.Interactor

class InfoCategoriesInteractor : Interactor() {

    /**
     * These dependencies are resolved from the application assembly when the interactor is built;
     * the lazy ones below are resolved only on first use.
     */
    private val infoStringProvider = BaseApp.getApplication().assembly.getInstance<InfoStringProvider>(
        InfoStringProvider::class.java
    )
    private val compoundRepository = BaseApp.getApplication().assembly.getInstance<InfoCompoundRepository>(
        InfoCompoundRepository::class.java
    )
    private val categoryConverter = BaseApp.getApplication().assembly.getInstance<InfoCategoryListConverter>(
        InfoCategoryListConverter::class.java
    )
    /**
     * The boxed Boolean class is the lookup key, combined with the IsTablet qualifier, so the
     * named instance is found under java.lang.Boolean rather than the primitive type.
     */
    private val isTablet = BaseApp.getApplication().assembly.getNamedInstance<Boolean>(
            Boolean::class.javaObjectType, IsTablet::class.java
    )

    private val eventBus: AppEventBus by lazy {
        BaseApp.getApplication().assembly.getInstance(AppEventBus::class.java)
    }
    private val networkStateProvider: NetworkStateProvider by lazy {
        BaseApp.getApplication().assembly.getInstance<NetworkStateProvider>(
            NetworkStateProvider::class.java
        )
    }
    private val memoryService: MemoryService by lazy {
        BaseApp.getApplication().assembly.getInstance(MemoryService::class.java)
    }
    private val stringProvider: StringProvider by lazy {
        BaseApp.getApplication().assembly.getInstance(StringProvider::class.java)
    }
    private val downloadManager: DownloadManager by lazy {
        BaseApp.getApplication().assembly.getInstance(DownloadManager::class.java)
    }

    fun registerProgressListener(listener: DownloadProgressListener) {
        downloadManager.registerProgressListener(listener)
    }

    fun unregisterProgressListener(listener: DownloadProgressListener) {
        downloadManager.unregisterProgressListener(listener)
    }

    /**
     * The args are forwarded unchanged to the repository. Errors and completion go straight to the
     * listener, and only the success path transforms the data.
     */
    fun getCategories(listener: EmitListener<List<ComponentData>>, vararg args: Any) {
        compoundRepository.getData(EmitBuilder<InfoDatabaseData>()
                .onError({ e ->
                    listener.onError(e)
                })
                .onSuccess { data, source ->
                    data.categories.forEach { category ->
                        category.recalculateDownloadable(isTablet)
                    }
                    // Conversion runs after the recalculation above, so the converted components
                    // reflect downloadability for this device type.
                    val list = categoryConverter.convert(data)
                    // Live download state is merged into every result, cached ones included.
                    list.forEach {
                        // State has to be written first because updateDownloadProgress reads the
                        // status string and progress count that this call has just refreshed.
                        updateDownloadableState(it)
                        updateDownloadProgress(it)
                    }
                    // Only a network result fires IsNewChanged for this module. Other sources
                    // still get the download merge but no event.
                    if (source == Source.NETWORK) {
                        eventBus.fireEventOnUiThread(CoreEvents.IsNewChanged(moduleConfiguration.id))
                    }
                    listener.onSuccess(list, source)
                }
                .onCompleted {
                    listener.onCompleted()
                }.build(), args)
    }

    /**
     * Returns without changes if the item lacks a downloadable, a status string component or a
     * progress component. The description is rebuilt only when an ApiFileComponent is present.
     */
    fun updateDownloadProgress(componentData: ComponentData) {
        val downloadableComponent = componentData.data[DownloadableComponent::class.java] as? DownloadableComponent
        val downloadable: Downloadable = downloadableComponent?.downloadable ?: return
        val downloadStatusStringComponent = componentData.data[DownloadStatusStringComponent::class.java] as? DownloadStatusStringComponent
        val status = downloadStatusStringComponent?.status ?: return
        val progressComponent = componentData.data[ProgressComponent::class.java] as? ProgressComponent
        if (progressComponent == null) {
            return
        } else {
            // The count holds a percentage stored as a Float; converting it to Int drops the
            // fraction, so 42.9 becomes 42.
            val progress = progressComponent.count.toInt()
            val size = downloadable.size
            val fileSize = FileSizeUtils.readableFileSizeAdvertised(size, stringProvider.sizeUnitList)
            // With integer sizes the division runs before the multiplication and drops the
            // remainder: a size of 1050 at progress 50 gives 10 * 50 = 500, not 525.
            val receivedFileSize = FileSizeUtils.readableFileSizeAdvertised(size / 100 * progress, stringProvider.sizeUnitList)
            val descriptionComponent = componentData.data[DescriptionComponent::class.java] as? DescriptionComponent
            // This current value is kept for any status not matched below, and also when no
            // ApiFileComponent exists.
            var newDescription = descriptionComponent?.description ?: ""
            val apiFileComponent = componentData.data[ApiFileComponent::class.java] as? ApiFileComponent
            if (apiFileComponent != null) {
            when (status) {
                "downloading" -> {
                    newDescription = infoStringProvider.getDownloadingString(receivedFileSize, fileSize)
                }
                "in_queue" -> {
                    newDescription = infoStringProvider.getDownloadInQueueString()
                }
                "download" -> {
                    newDescription = infoStringProvider.getDownloadedString(fileSize)
                }
                "need_update" -> {
                    newDescription = infoStringProvider.getUpdate()
                }
                "paused" -> {
                    newDescription = infoStringProvider.getDownloadPausedString()
                }
                "none" -> {
                    newDescription = infoStringProvider.getDownloadString(fileSize)
                }
                "error_network" -> {
                   newDescription = infoStringProvider.getProblemWithDownload()
                }
                "error_no_space" -> {
                    newDescription = infoStringProvider.getProblemNoSpace()
                }
            }
            }
            // The description is always added back in this branch, even when it is unchanged, so
            // the item ends up holding a DescriptionComponent.
            componentData += DescriptionComponent(newDescription)
        }
    }

    /**
     * Copies the manager's current progress and status into components the item already has. A
     * missing component is simply skipped, and no new components are created.
     */
    fun updateDownloadableState(componentData: ComponentData) {
        val downloadableComponent = componentData.data[DownloadableComponent::class.java] as? DownloadableComponent
        val downloadable = downloadableComponent?.downloadable ?: return
        val progress = getProgress(downloadable)
        val status = getStatus(downloadable)

        val progressComponent = componentData.data[ProgressComponent::class.java] as? ProgressComponent
        // The manager reports progress as an Int, which is widened to the component's Float here
        // and read back with toInt in updateDownloadProgress.
        progressComponent?.count = progress.toFloat()

        val downloadStatusStringComponent = componentData.data[DownloadStatusStringComponent::class.java] as? DownloadStatusStringComponent
        downloadStatusStringComponent?.status = status

    }

    /**
     * The comparison is strict, so a file exactly as large as the free space is refused: with 500
     * free and a size of 500, the result is false.
     */
    fun hasFreeSpace(size: Long) : Boolean {
        return memoryService.getStorageInfo().first > size
    }

    fun isOnline(): Boolean {
        return networkStateProvider.isConnected()
    }

    fun download(downloadable: Downloadable) {
        downloadManager.download(downloadable)
    }

    fun pauseDownloading(id: Int, type: String) {
        downloadManager.pause(id, type)
    }

    fun removeDownloading(id: Int, type: String, downloadable: Downloadable) {
        downloadManager.remove(id, type, downloadable)
    }

    /**
     * Both this method and isEmptyQueue read lastDownloadable, so the queue counts as empty
     * exactly when this returns null.
     */
    fun getCurrentDownloadable() = downloadManager.lastDownloadable

    /**
     * The status is a string key that is matched against the literals in updateDownloadProgress,
     * such as "downloading" and "paused".
     */
    private fun getStatus(downloadable: Downloadable): String {
        return downloadManager.getStatus(downloadable)
    }

    private fun getProgress(downloadable: Downloadable): Int {
        return  downloadManager.getActualProgress(downloadable)
    }

    fun downloadImmediately(downloadable: Downloadable) {
        downloadManager.downloadImmediately(downloadable)
    }

    fun isEmptyQueue(): Boolean {
        return downloadManager.lastDownloadable == null
    }
}
