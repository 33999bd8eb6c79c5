/*
 * Filters a materials map by a query and pushes the result to the view. The source map is either
 * the materials passed in the screen arguments or a map of every subcategory and material, which
 * is loaded on first use and cached in all. onCheck switches the source and then reapplies
 * lastFilter through onFilterChanged. showed and hided toggle a lock so that filter text arriving
 * while the screen is hidden does not replace lastFilter.
 */
package com.elberex.info.screens.material_search

import com.elberex.core.data.ComponentData
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.events.AppEventBus
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.utils.SearchHelper
import com.elberex.core.utils.StringUtils
import com.elberex.info.InfoConstants
import com.elberex.info.screens.materials.AbstractMaterialsView
import com.elberex.info.screens.materials.MaterialsPresenter
import com.elberex.info.services.InfoAnalitycService
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SearchPresenter @Inject constructor(
        private val searchHelper: SearchHelper,
        bus: AppEventBus,
        analitycService: InfoAnalitycService,
        @IsTablet isTablet: Boolean,
        configurationManager: ConfigurationManager
) : MaterialsPresenter(bus, analitycService, isTablet, configurationManager) {
    /**
     * The query that is reapplied whenever the source map changes, and restored into the search
     * field by onOptionsMenuPrepared.
     */
    var lastFilter = ""
    private var isLockFilterChanges = false
    var all: Map<ComponentData, List<ComponentData>> = emptyMap()
    private var inAllFolders = false

    init {
        searchHelper.setFilteringIgnoreCase(true)
    }

    /**
     * Queries under three characters return the current map unfiltered. For example, "ab" shows
     * everything, while "abc" flattens the map, filters the list ignoring case and regroups it by
     * subcategory.
     */
    suspend fun filterOrReturnAllData(filter: String?): Map<ComponentData, List<ComponentData>> {
        return if (filter == null || filter.length < 3) {
            materials
        } else {
            lastFilter = filter
            val filteredList = searchHelper.filterComponentsByOneString(interactor.formListFromMap(materials), filter)
            interactor.formMapWithSubcategoriesAndMaterials(filteredList)
        }
    }

    /**
     * There is no loading step because the data comes from the arguments or the cached map, so
     * success is reported at once.
     */
    override fun receiveData() {
        onReceiveSuccess()
    }

    override fun loadData(): Boolean = true

    override fun viewCreated() {
        super.viewCreated()
        // CATEGORY_ALL is the category id used for searching across all folders
        inAllFolders = arguments.categoryId == InfoConstants.CATEGORY_ALL
    }

    override fun showed() {
        super.showed()
        isLockFilterChanges = false
        if (arguments.categoryId > 0) {
            (view as AbstractMaterialsView).showSwitchLayout()
        } else {
            (view as AbstractMaterialsView).hideSwitchLayout()
        }
        onCheck(inAllFolders)
    }

    override fun hided() {
        super.hided()
        // While this lock is set, onFilterChanged keeps the old lastFilter and reapplies it
        // instead of the incoming text.
        isLockFilterChanges = true
    }

    fun onCheck(isChecked: Boolean) {
        launch {
            inAllFolders = isChecked
            if (!isChecked) {
                this@SearchPresenter.materials = arguments.materials ?: emptyMap()
            } else {
                // An empty result is not cached, so it is fetched again on the next check.
                if (all.isEmpty()) {
                    all = withContext(Dispatchers.IO) {
                        this@SearchPresenter.interactor.getSubCategoriesAndMaterials()
                    }
                }
                this@SearchPresenter.materials = all
            }
            onFilterChanged(lastFilter)
        }
    }

    fun onDataChanged(isEmpty: Boolean) {
        if (isEmpty) {
            router.hideDetailsScreen()
        } else {
            router.showDetailsScreen()
        }
    }

    fun onFilterChanged(filter: String) {
        launch {
            if (!isLockFilterChanges) {
                lastFilter = filter
            }
            val result = filterOrReturnAllData(lastFilter)
            (view as AbstractMaterialsView).setData(result)
            // This event is sent on every call, including for short queries that filter nothing.
            analitycService.sendBtnSearchEvent()
        }
    }

    fun onOptionsMenuPrepared() {
        if (!StringUtils.isEmpty(lastFilter)) {
            (view as AbstractMaterialsView).setQuery(lastFilter)
        }
    }
}
