/*
 * Supplies the materials screen's data. It fetches a manager's materials from the API, builds
 * filter chip data from the type/module pairs found in a list, and narrows a list to one such
 * pair. The presenter calls getFilterItems and getFilteredMaterials with the same list and filter,
 * so the chips and the rows agree. sync and isOnline only delegate to their services.
 */
package com.elberex.myteam.screens.materials

import com.elberex.core.data.ComponentData
import com.elberex.core.data.ModuleComponent
import com.elberex.core.data.SelectedTagComponent
import com.elberex.core.data.TagComponent
import com.elberex.core.data.TagListComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.providers.FilterByContentTypeProvider
import com.elberex.core.providers.FilterContentByModuleId
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.myteam.data.beans.MaterialListBean
import com.elberex.myteam.services.MyTeamApiService
import com.elberex.myteam.services.sync.SyncInteractorService
import com.elberex.screens.types.base.interactor.Interactor

import io.reactivex.Single

import javax.inject.Inject

class MaterialsInteractor @Inject constructor(
    private val syncService: SyncInteractorService,
    private val apiService: MyTeamApiService,
    private val networkStateProvider: NetworkStateProvider,
    private val filterProvider: FilterByContentTypeProvider
) : Interactor() {

    fun sync() {
        syncService.sync()
    }

    fun getMaterials(managerId: Int): Single<List<MaterialListBean>> {
        return apiService.getMaterials(managerId)
    }

    /**
     * Returns an empty list when there are no materials; otherwise it returns exactly one
     * ComponentData holding a SelectedTagComponent and a TagListComponent, with one tag per filter
     * that the provider returns.
     */
    fun getFilterItems(materials: List<MaterialListBean>, selectedFilter: FilterContentByModuleId): List<ComponentData> {

        if (materials.isEmpty())
            return listOf()

        val filtersData: ComponentData = ComponentData()
        val filtersList: MutableList<ComponentData> = mutableListOf()

        // distinct type/module pairs present in the materials
        val items = materials.mapTo(LinkedHashSet()) { FilterContentByModuleId(it.type, it.moduleId) }

        // The LinkedHashSet drops repeated pairs and keeps first-seen order, so materials typed
        // tests/5, tests/5, events/null hand the provider two pairs.
        val filters = filterProvider.getFilters(items.toList())

        // Matches the selection by rebuilding a FilterContentByModuleId from each filter and
        // comparing it with equals; when nothing matches, the selected title is set to empty
        // below.
        val selectedItem = filters.find { FilterContentByModuleId(it.type, it.moduleId) == selectedFilter }

        selectedItem?.let { filtersData += SelectedTagComponent(it.title) }

        filtersList += filters
            .map {
                ComponentData {
                    +TagComponent(it.title)
                    +TypeStringComponent(it.type)
                    +ModuleComponent(it.moduleId, it.title)
                }
            }

        // Ensures a SelectedTagComponent is always present, empty when no filter matched the
        // selection.
        if (filtersData.get<SelectedTagComponent>() == null)
            filtersData += SelectedTagComponent("")

        filtersData += TagListComponent(filtersList)
        return listOf(filtersData)

    }

    fun getFilteredMaterials(materials: List<MaterialListBean>, filter: FilterContentByModuleId): List<MaterialListBean> {

        if (materials.isEmpty())
            return listOf()

        var returnList = materials

        // An empty contentType means no filtering, and the same list instance is returned;
        // otherwise only materials whose type/moduleId pair equals the filter remain, which may be
        // none.
        if (filter.contentType.isNotEmpty())
            returnList = materials.filter {
                FilterContentByModuleId(it.type, it.moduleId) == filter
            }


        return returnList
    }

    fun isOnline(): Boolean {
        return networkStateProvider.isConnected()
    }
}
