/*
 * Gives the material details screen its data and actions by passing calls to services taken from
 * the application assembly. Material lookups and view or new statistics go through the compound
 * provider. Free space, network and download checks go to the context interactor. Links, favorites
 * and files for external apps each have their own service. Catalog loading goes through the
 * repository, which reports through an emit builder; downloadable flags are recalculated before
 * the first category is handed to the caller's listener.
 */
package com.elberex.info.screens.details

import com.elberex.commonresources.data.api.ApiFile
import com.elberex.core.SystemExt
import com.elberex.core.app.BaseApp
import com.elberex.core.providers.AdaptationLinkProvider
import com.elberex.core.services.FileOpenProvider
import com.elberex.core.services.favorites.FavoritesService
import com.elberex.core.services.favorites.infoMaterialFavorite
import com.elberex.core.services.repository.EmitListener
import com.elberex.core.services.repository.MainThreadEmitBuilder
import com.elberex.core.services.repository.Source
import com.elberex.info.data.local.InfoCategory
import com.elberex.info.data.local.InfoMaterial
import com.elberex.info.data.local.InfoMaterialIsNew
import com.elberex.info.data.local.InfoMaterialViewDate
import com.elberex.info.data.providers.InfoCompoundProvider
import com.elberex.info.services.InfoContextInteractorServiceInterface
import com.elberex.info.services.repo.InfoCompoundRepository
import com.elberex.info.services.repo.InfoDatabaseData
import com.elberex.info.services.repo.InfoRepository
import com.elberex.screens.types.base.interactor.Interactor

import java.io.File

class InfoMaterialDetailsInteractor : Interactor() {

    /**
     * Each service field is resolved once, when the interactor is constructed, and kept for its
     * lifetime.
     */
    private val repository: InfoCompoundRepository = BaseApp.getApplication().assembly.getInstance(
        InfoCompoundRepository::class.java
    )
    private val compoundProvider: InfoCompoundProvider = BaseApp.getApplication().assembly.getInstance(
        InfoCompoundProvider::class.java
    )
    private val contextInteractor: InfoContextInteractorServiceInterface = BaseApp.getApplication().assembly.getInstance(
        InfoContextInteractorServiceInterface::class.java
    )

    private val linkProvider: AdaptationLinkProvider = BaseApp.getApplication().assembly.getInstance(
        AdaptationLinkProvider::class.java
    )

    private val favoritesService: FavoritesService = BaseApp.getApplication().assembly.getInstance(
        FavoritesService::class.java
    )

    private val fileOpenProvider: FileOpenProvider = BaseApp.getApplication().assembly.getInstance(
        FileOpenProvider::class.java
    )

    suspend fun getMaterialById(id: Int): InfoMaterial? {
        // The provider returns a list for the id; only its first entry is used, and an empty list
        // gives null.
        return compoundProvider.getMaterialsById(id).firstOrNull()
    }

    fun hasFreeSpace(size: Long): Boolean = contextInteractor.hasFreeSpace(size)

    fun isOnline(): Boolean = contextInteractor.isOnline()

    fun isDownloaded(attachment: String?, size: Long): Boolean = contextInteractor.isDownloaded(attachment, size)

    suspend fun getExternalLink(url: String?, withToken: Boolean?): String {
        // A null url becomes an empty string, and a null withToken counts as false.
        return linkProvider.get(url.orEmpty(), withToken == true)
    }

    suspend fun updateViewDate(id: Int) {
        // The current time in seconds is narrowed to Int before it is stored with the material id.
        val date =  SystemExt.currentTimeSeconds().toInt()
        compoundProvider.addMaterialStatisticView(InfoMaterialViewDate(id, date))
    }

    suspend fun updateIsNew(id: Int) {
        compoundProvider.addMaterialStatisticIsNew(InfoMaterialIsNew(id))
    }

    suspend fun updateIsFavorite(id: Int, isFavorite: Boolean) {
        // Each lookup in this chain must succeed, or the method returns without touching
        // favorites.
        val hierarchy = compoundProvider.getHierarchyByMaterialId(id) ?: return
        val category = hierarchy.subcategories.firstOrNull() ?: return
        val material = category.materials.firstOrNull() ?: return
        // The favorite takes its title and image from the first material of the first subcategory,
        // not from a search by id.
        favoritesService.updateFavorite(infoMaterialFavorite(id, material.title, material.image, hierarchy.id, hierarchy.title, category.id, category.title, isFavorite))
    }

    suspend fun requestCatalog(id: Int, listener: EmitListener<InfoCategory?>) {
        // The listener's error, success and completion callbacks are wrapped, and the data for
        // InfoRepository.ID(id) is requested from Source.NETWORK.
        repository.updatedAtData(MainThreadEmitBuilder<InfoDatabaseData>()
            .onError { listener.onError(it) }
            .onSuccess { data, source ->
                data.categories.forEach {
                    // Flags are recalculated in place on categories and then on every material,
                    // before the listener sees the data.
                    it.recalculateDownloadable(false)
                    it.subcategories.forEach {
                        it.materials.forEach {
                            it.recalculateDownloadable()
                        }
                    }
                }
                // Only the first category reaches the listener, or null when the list is empty.
                val catalog = data.categories.firstOrNull()
                listener.onSuccess(catalog, source)
            }
            .onCompleted {
                listener.onCompleted()
            }
            .build(), InfoRepository.ID(id), Source.NETWORK)
    }

    fun getFileForExternalApp(apiFile: ApiFile): File {
        return fileOpenProvider.getFileForExternalApp(apiFile)
    }
}
