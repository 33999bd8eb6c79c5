/*
 * Serves the interactive catalog screen by working on one info category at a time: recording its
 * view statistics, reading and changing its favorite flag, and reloading it from the network. File
 * download, unzip, removal and space checks go through the injected context interactor. The
 * repository, compound provider, event bus and favorites service come from the application
 * assembly when the instance is built.
 */
package com.elberex.info.screens.interactive

import com.elberex.core.SystemExt
import com.elberex.core.app.BaseApp
import com.elberex.core.events.AppEventBus
import com.elberex.core.events.CoreEvents
import com.elberex.core.getModuleConfiguration
import com.elberex.core.screens.share_screen.utils.UnzipMapper
import com.elberex.core.services.favorites.FavoritesService
import com.elberex.core.services.favorites.infoCategoryFavorite
import com.elberex.core.services.repository.EmitListener
import com.elberex.core.services.repository.MainThreadEmitBuilder
import com.elberex.core.services.repository.Source
import com.elberex.info.data.local.InfoCategory
import com.elberex.info.data.local.InfoCategoryIsNew
import com.elberex.info.data.local.InfoCategoryViewDate
import com.elberex.info.data.providers.InfoCategoryProvider
import com.elberex.info.data.providers.InfoCompoundProvider
import com.elberex.info.services.InfoContextInteractorServiceInterface
import com.elberex.info.services.repo.InfoCompoundRepository
import com.elberex.info.services.repo.InfoDatabaseData
import com.elberex.info.services.repo.InfoRepository
import com.elberex.screens.types.base.interactor.Interactor
import io.reactivex.Single
import javax.inject.Inject

class InteractiveCatalogInteractor @Inject constructor(
        private val contextInteractor: InfoContextInteractorServiceInterface,
        private val categoryProvider: InfoCategoryProvider

) : Interactor() {

    /**
     * These are resolved from the application assembly during construction, so the assembly must
     * be ready before this interactor is created.
     */
    private val repository = BaseApp.getApplication().assembly
            .getInstance<InfoCompoundRepository>(InfoCompoundRepository::class.java)

    private val compoundProvider = BaseApp.getApplication().assembly.getInstance<InfoCompoundProvider>(InfoCompoundProvider::class.java)

    private val eventBus = BaseApp.getApplication().assembly.getInstance<AppEventBus>(AppEventBus::class.java)

    private val favoritesService = BaseApp.getApplication().assembly.getInstance<FavoritesService>(FavoritesService::class.java)

    suspend fun updateViews(id: Int) {
        val statistic = compoundProvider.getCategoryStatistic(id)
        // A zero view date means the category has not been viewed yet, so the current time in
        // seconds is stored once and later calls keep that first date.
        if (statistic.viewDate == 0) {
            val viewDate = SystemExt.currentTimeSeconds().toInt()
            compoundProvider.addCategoryStatisticView(InfoCategoryViewDate(id, viewDate))
            statistic.viewDate = viewDate
        }

        // The IsNew event fires on every call, even when nothing changed, with a null id if there
        // is no module configuration.
        if (statistic.isNew) {
            compoundProvider.addCategoryStatisticIsNew(InfoCategoryIsNew(id))
        }

        val cfg = this.getModuleConfiguration()
        eventBus.fireEventOnUiThread(CoreEvents.IsNewChanged(cfg?.id))
    }

    fun isOnline(): Boolean {
        return contextInteractor.isOnline()
    }

    /**
     * The loaded file's result goes through UnzipMapper, so the Single emits whatever the mapper
     * returns.
     */
    fun fileLoadTask(url: String?, size: Long): Single<String> {
        return contextInteractor.loadFile(url, size)
                .flatMap(UnzipMapper())
    }

    fun deleteFile(path: String?) {
        contextInteractor.checkFileBeforeRemove(path)
    }

    fun isDownloaded(url: String?, size: Long): Boolean {
        return contextInteractor.isDownloaded(url, size)
    }

    fun hasFreeSpace(size: Long): Boolean {
        return contextInteractor.hasFreeSpace(size)
    }

    /**
     * Returns null when the provider has no such category; otherwise the favorite flag is read
     * from the favorites service under the "info_category" kind.
     */
    fun getInteractive(id: Int): InfoCategory? =
            categoryProvider.getInteractive(id)?.also { it.isFavorite = favoritesService.isFavorite(id, "info_category") }

    suspend fun updateIsFavorite(id: Int, isFavorite: Boolean) {
        // Nothing is written if the category is missing, because its title and image are needed
        // for the favorite entry.
        categoryProvider.getInteractive(id)?.let {
            favoritesService.updateFavorite(infoCategoryFavorite(id, it.title, it.image, isFavorite))
        }
    }

    suspend fun reloadInteractive(id: Int, listener: EmitListener<InfoCategory?>) {

      // Asks for network data for this id; on success every category is recalculated with false,
      // but only the first is passed on, or null if the list is empty.
      repository.updatedAtData(MainThreadEmitBuilder<InfoDatabaseData>()
                .onError { listener.onError(it) }
                .onSuccess { repoData, source ->
                    repoData.categories.forEach {
                        it.recalculateDownloadable(false)
                    }

                    listener.onSuccess(repoData.categories.firstOrNull() , source)
                }
                .onCompleted { listener.onCompleted() }
                .build(), InfoRepository.ID(id), Source.NETWORK)
    }
}
