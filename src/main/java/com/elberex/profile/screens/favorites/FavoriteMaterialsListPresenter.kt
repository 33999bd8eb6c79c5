/*
 * Runs a favorites list screen. It keeps the whole favorites payload in component and builds
 * filteredComponent from the ListComponent items, filtering by the checked material types in
 * chooses and then sorting by chosenSort. It sends that list to the view, and search narrows it
 * further for display only. Refresh and removal launch coroutines in the presenter's own Main
 * scope, while the click handlers turn a type string into a support-module configuration and a
 * router call. materialTypes and chooses are parallel and must stay the same length, because
 * applyFilter reads chooses at indexes found in materialTypes.
 */
package com.elberex.profile.screens.favorites

import android.content.DialogInterface
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.ListComponent
import com.elberex.core.data.ModuleComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.data.user.UserStorage
import com.elberex.core.providers.FilterItem
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.services.favorites.FavoritesService
import com.elberex.profile.ProfileAnalyticService
import com.elberex.profile.ProfileAndroidRouter
import com.elberex.screens.ScreenArguments
import com.elberex.screens.android.screen.list.ListPresenter
import javax.inject.Inject
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * The presenter is its own CoroutineScope, so every launch here uses the Main dispatcher and the
 * single Job in coroutineContext, and launched blocks run on the main thread.
 */
class FavoriteMaterialsListPresenter @Inject constructor() :
    ListPresenter<ProfileAndroidRouter, FavoriteMaterialsListView, FavoriteMaterialsListInteractor, ScreenArguments>(),
    CoroutineScope,
    DialogInterface.OnMultiChoiceClickListener {

    /**
     * Sort codes come from the sort dialog through onSortApplyClick. applySort only reorders for
     * SORT_A_Z_POS and SORT_Z_A_POS, so SORT_DEFAULT or any other value keeps the order
     * applyFilter produced.
     */
    companion object {
        const val SORT_DEFAULT = 0
        const val SORT_A_Z_POS = 1
        const val SORT_Z_A_POS = 2
    }

    override val coroutineContext: CoroutineContext = (Dispatchers.Main) + Job()

    /**
     * Holds the full, unfiltered favorites. Its ListComponent items are what applyFilter reads
     * from, and onRemoveFromFavoriteClick puts back a reduced ListComponent after each removal.
     */
    var component: ComponentData = ComponentData()

    /**
     * materialTypes[i] is a filter option, and chooses[i] says whether it is checked.
     * updateFilters rebuilds both together. The array instance itself goes to showFilterDialog,
     * and onFilterApplyClick applies whatever it holds at that point.
     */
    private var materialTypes: List<FilterItem> = emptyList()
    private var chooses: BooleanArray = booleanArrayOf()

    /**
     * The result of filter and sort. Search reads it but never overwrites it, so an empty query
     * shows it again in full: every string contains "".
     */
    var filteredComponent: List<ComponentData> = emptyList()

    /**
     * Kept across menu recreation so onMenuPrepared can expand the search view and reapply the
     * query, and cleared in viewCreated.
     */
    internal var searchQuery: String = ""

    /**
     * These services are fetched from the application assembly when the presenter is constructed,
     * not through the injected constructor, so the application assembly must be ready by then.
     */
    private val stringProvider: FavoritesStringProvider =
        BaseApp.getApplication().assembly.getInstance(FavoritesStringProvider::class.java)

    private val userStorage: UserStorage =
        BaseApp.getApplication().assembly.getInstance(UserStorage::class.java)

    private val favoritesService: FavoritesService =
        BaseApp.getApplication().assembly.getInstance(FavoritesService::class.java)

    private val analyticTracker: ProfileAnalyticService =
        BaseApp.getApplication().assembly.getInstance(ProfileAnalyticService::class.java)

    private val configurationManager: ConfigurationManager =
        BaseApp.getApplication().assembly.getInstance(ConfigurationManager::class.java)

    private var chosenSort: Int = SORT_DEFAULT

    override fun showed() {
        super.showed()
        // Reloads every time the screen is shown, not only on first creation.
        onRefresh()
    }

    override fun viewCreated() {
        super.viewCreated()
        searchQuery = ""
    }

    override fun onRefresh() {
        super.onRefresh()
        // The refresh work runs as a coroutine in this presenter's scope on Main.
        launch(coroutineContext, block = FavoriteMaterialsListPresenterOnRefreshClosure(this))
    }

    fun updateFilters() {
        // Snapshots the old selection before both arrays are replaced. It maps each old FilterItem
        // to its checked flag and indexes chooses by materialTypes position, so the two must have
        // matching lengths here.
        val freezedFilters = materialTypes.mapIndexed { i, item -> item to chooses[i] }.toMap()

        this.materialTypes = interactor.getFilters(this.component)

        // A new all-false array means filters that have just appeared start unchecked.
        this.chooses = BooleanArray(this.materialTypes.size)

        // Keep the previous selection for filters that are still present
        freezedFilters.forEach { (item, isChecked) ->
            this
                .materialTypes
                .indexOfFirst { it.moduleId == item.moduleId && it.type == item.type }
                .takeIf { it != -1 }
                ?.let {
                    // Old choices carry over by matching moduleId and type, not by object
                    // equality. Example: old filters [A(m1,"test")=true, B(m2,"task")=false] and
                    // new filters [A] give chooses [true].
                    this.chooses[it] = isChecked
                }
        }
    }

    fun onMenuPrepared() {
        // Filtering first makes filteredComponent current, so a restored query narrows the fresh
        // list instead of a stale one.
        applyFilter()

        when {
            this.searchQuery.isNotEmpty() -> {
                view.expandSearch()
                view.setQuery(this.searchQuery)
                applySearchQuery(this.searchQuery)
            }
        }
    }

    fun onFilterClick() {
        view.showFilterDialog(this.materialTypes, this.chooses)
    }

    fun onSortClick() {
        view.showSortDialog(this.chosenSort)
    }

    /**
     * Opens the section or category for a favorite, not the material itself. Unknown types do
     * nothing, and so does a null support-module configuration. Only task, team, discover and
     * shop_product check connectivity, and on failure they return before looking up the
     * configuration.
     */
    fun onGoToMaterialClick(type: String, categoryId: Int, moduleId: Int, time: Long? = 0) {
        when (type) {
            "learning_program" -> {
                router.startLearningProgramCategoryScreen(moduleId, categoryId)
            }
            "info", "info_category" -> {
                // A positive categoryId opens that category in the "infos" module. Zero or a
                // negative value opens the module's main info screen.
                if (categoryId > 0) {
                    val supportModuleConfiguration =
                        configurationManager.getSupportModuleConfiguration("infos")

                    supportModuleConfiguration?.let {
                        router.startInfoCategoryScreen(it.id, categoryId, false)
                    }
                } else {
                    val supportModuleConfiguration =
                        configurationManager.getSupportModuleConfiguration("infos")

                    supportModuleConfiguration?.let {
                        router.startInfoScreen(it.id)
                    }
                }
            }
            "task" -> {
                // The return leaves the whole method, so no navigation follows a network error.
                if (!interactor.isConnected) {
                    view.showNetworkError()
                    return
                }

                val supportModuleConfiguration =
                    configurationManager.getSupportModuleConfiguration("tasks")

                supportModuleConfiguration?.let {
                    router.startTasksScreen(it.id)
                }
            }
            "team" -> {
                if (!interactor.isConnected) {
                    view.showNetworkError()
                    return
                }
                val supportModuleConfiguration =
                    configurationManager.getSupportModuleConfiguration("team")

                supportModuleConfiguration?.let {
                    router.startMyTeamScreen(it.id)
                }
            }
            "test" -> {
                val supportModuleConfiguration =
                    configurationManager.getSupportModuleConfiguration("evaluations")

                supportModuleConfiguration?.let {
                    router.startTestsScreen(it.id)
                }
            }
            "event" -> {
                // A positive time opens the events screen, while null or a value of 0 or less
                // opens plans. With the default time = 0 a call ends up on plans.
                if (time != null && time > 0) {
                    val supportModuleConfiguration =
                        this.configurationManager.getSupportModuleConfiguration("events")

                    supportModuleConfiguration?.let {
                        router.startEventsScreen(it.id)
                    }
                } else {
                    val supportModuleConfiguration =
                        configurationManager.getSupportModuleConfiguration("events")

                    supportModuleConfiguration?.let {
                        router.startPlansScreen(it.id)
                    }
                }
            }
            "discover" -> {
                if (!interactor.isConnected) {
                    view.showNetworkError()
                    return
                }
                val supportModuleConfiguration =
                    configurationManager.getSupportModuleConfiguration("discovers")

                supportModuleConfiguration?.let {
                    router.startDiscoverMainScreen(it.id)
                }
            }
            "interview" -> {
                val supportModuleConfiguration =
                    configurationManager.getSupportModuleConfiguration("evaluations")

                supportModuleConfiguration?.let {
                    router.startSurveysScreen(it.id)
                }
            }
            "shop_product" -> {
                if (!interactor.isConnected) {
                    view.showNetworkError()
                    return
                }
                val supportModuleConfiguration =
                    configurationManager.getSupportModuleConfiguration("shop")

                supportModuleConfiguration?.let {
                    router.startGiftsShopScreen(it.id)
                }
            }
            "competency_test" -> {
                val supportModuleConfiguration =
                    configurationManager.getSupportModuleConfiguration("evaluations")

                supportModuleConfiguration?.let {
                    router.startCompetencyTestsScreen(it.id)
                }
            }
        }
    }

    /**
     * Local state and the visible row are updated before the coroutine is launched, so the list
     * changes at once. Every item whose IdComponent id equals id is dropped, whatever its type.
     * Items with no IdComponent have a null id and are kept.
     */
    fun onRemoveFromFavoriteClick(type: String, id: Int, position: Int) {
        // The removed item is dropped from filteredComponent. The visible row is removed by
        // position through view.removeFromList.
        this.filteredComponent = this.filteredComponent.filter { (it.data[IdComponent::class.java] as? IdComponent)?.id != id }

        // favorites is null when component has no ListComponent. An empty ListComponent is still
        // installed then, but showNoFavorites fires only for a non-null list that has become
        // empty.
        val favorites = (this.component.data[ListComponent::class.java] as? ListComponent)
            ?.items
            ?.filter {
                (it.data[IdComponent::class.java] as? IdComponent)?.id != id
            }

        with(this.component) {
            +ListComponent(
                items = favorites.orEmpty()
            )
        }

        if (favorites != null && favorites.isEmpty()) {
            view.showNoFavorites()
        }

        // position must be the row index in the list the view currently shows, which may be
        // narrowed by search.
        view.removeFromList(position)
        view.showRemovedFromFavoriteToast()
        analyticTracker.sendDeleteFromFavoriteEvent()

        // Types with no favorites left drop out of the filter options, and the remaining types
        // keep their checked state.
        updateFilters()

        launch(coroutineContext, block = FavoriteMaterialsListPresenterOnRemoveFromFavoriteClickClosure3(this, type, id))
    }

    /**
     * Opens the individual material by id, while onGoToMaterialClick opens its section. The
     * branches match onGoToMaterialClick, but "info_category" here opens the category given by id,
     * and "team" also passes the signed-in user's id.
     */
    fun onMaterialClick(
        type: String,
        id: Int,
        categoryId: Int,
        moduleId: Int,
        time: Long? = 0
    ) {
        when (type) {
            "learning_program" -> {
                router.startLearningProgramScreen(moduleId, id)
            }
            "info" -> {
                val supportModuleConfiguration =
                    configurationManager.getSupportModuleConfiguration("infos")

                supportModuleConfiguration?.let {
                    router.startInfoMaterialScreen(it.id, categoryId, id)
                }
            }
            "task" -> {
                if (!interactor.isConnected) {
                    view.showNetworkError()
                    return
                }

                val supportModuleConfiguration =
                    configurationManager.getSupportModuleConfiguration("tasks")

                supportModuleConfiguration?.let {
                    router.startTaskScreen(it.id, id)
                }
            }
            "team" -> {
                if (!interactor.isConnected) {
                    view.showNetworkError()
                    return
                }

                val supportModuleConfiguration =
                    this.configurationManager.getSupportModuleConfiguration("team")

                supportModuleConfiguration?.let {
                    router.startEmployeeScreen(it.id, id, userStorage.user.id)
                }
            }
            "test" -> {
                val supportModuleConfiguration =
                    this.configurationManager.getSupportModuleConfiguration("evaluations")

                supportModuleConfiguration?.let {
                    router.startTestScreen(it.id, id)
                }
            }
            "event" -> {
                // The split on time is the same as in onGoToMaterialClick: a positive time opens
                // the event by id, otherwise plans for that id.
                if (time != null && time > 0) {
                    val supportModuleConfiguration =
                        this.configurationManager.getSupportModuleConfiguration("events")

                    supportModuleConfiguration?.let {
                        router.startEventScreen(it.id, id)
                    }
                } else {
                    val supportModuleConfiguration =
                        this.configurationManager.getSupportModuleConfiguration("events")
                    supportModuleConfiguration?.let {
                        router.startPlansScreen(it.id, id)
                    }
                }
            }
            "discover" -> {
                if (!interactor.isConnected) {
                    view.showNetworkError()
                    return
                }

                val supportModuleConfiguration =
                    this.configurationManager.getSupportModuleConfiguration("discovers")

                supportModuleConfiguration?.let {
                    router.startDiscoverScreen(it.id, id)
                }
            }
            "interview" -> {
                val supportModuleConfiguration =
                    this.configurationManager.getSupportModuleConfiguration("evaluations")

                supportModuleConfiguration?.let {
                    router.startSurveyScreen(it.id, id)
                }
            }
            "shop_product" -> {
                if (!interactor.isConnected) {
                    view.showNetworkError()
                    return
                }

                val supportModuleConfiguration =
                    this.configurationManager.getSupportModuleConfiguration("shop")

                supportModuleConfiguration?.let {
                    router.startGiftShopScreen(it.id, id)
                }
            }
            "info_category" -> {
                val supportModuleConfiguration =
                    this.configurationManager.getSupportModuleConfiguration("infos")

                supportModuleConfiguration?.let {
                    router.startInfoCategoryScreen(it.id, id)
                }
            }
            "competency_test" -> {
                val supportModuleConfiguration =
                    this.configurationManager.getSupportModuleConfiguration("evaluations")
                supportModuleConfiguration?.let {
                    router.startCompetencyTestScreen(it.id, id)
                }
            }
        }
    }

    fun onMaterialActionsClick(
        type: String,
        materialId: Int,
        materialName: String,
        categoryName: String,
        categoryId: Int,
        moduleId: Int,
        time: Long? = 0,
        position: Int
    ) {
        // Only the two titles are computed, by stringProvider. Every other argument goes to the
        // dialog unchanged.
        view.showFavoriteActionsDialog(
            this.stringProvider.getTitleForFavoriteActionDialog(type, materialName),
            categoryName,
            this.stringProvider.getActionTitleForFavoriteActionDialog(categoryName),
            type,
            materialId,
            categoryId,
            moduleId,
            time,
            position
        )
    }

    override fun onClick(dialog: DialogInterface?, which: Int, isChecked: Boolean) {}

    fun onSearchChange(text: String) {

        // Identical text, such as a query already restored in onMenuPrepared, returns without
        // filtering or redrawing again.
        if (text == this.searchQuery) return

        this.searchQuery = text

        applySearchQuery(text)
    }

    /**
     * Case-insensitive substring match on title or description. A missing field becomes "", which
     * only an empty query matches. Example: query "Safe" matches the title "Fire safety". Results
     * keep the sorted order of filteredComponent.
     */
    internal fun applySearchQuery(query: String) {
        val list = mutableListOf<ComponentData>()

        this.filteredComponent.forEach { component ->
            val nameLower =
                (component.data[TitleComponent::class.java] as? TitleComponent)?.title?.toLowerCase().orEmpty()

            val descriptionLower =
                (component.data[DescriptionComponent::class.java] as? DescriptionComponent)?.description?.toLowerCase().orEmpty()

            if (nameLower.contains(query.toLowerCase()) ||
                descriptionLower.contains(query.toLowerCase())
            ) {
                list.add(component)
            }
        }

        view.setData(list)

        // The placeholder is shown after setData has been given the empty list.
        if (list.isEmpty()) view.showEmptyPlaceholder()
    }

    fun onFilterApplyClick() {
        applyFilter()
    }

    fun onSortApplyClick(chosen: Int) {
        this.chosenSort = chosen

        applySort()
    }

    internal fun applyFilter() {
        val items = this.component.data[ListComponent::class.java] as? ListComponent

        // Everything or nothing selected: show all items unfiltered
        if (this.chooses.all { it } || this.chooses.all { it.not() }) {
            // setData runs here with the unsorted items and again in applySort with the sorted
            // list.
            items?.items?.let { view.setData(it) }

            if (this.chooses.all { it }) {
                // All checked is reset to all unchecked, which means the same thing. Example:
                // [true,true,true] becomes [false,false,false], so the dialog next opens with
                // nothing ticked.
                this.chooses = BooleanArray(this.chooses.size)
            }

            this.filteredComponent = items?.items.orEmpty()

            view.filterByDefault()
            applySort()
        } else {

            val list = mutableListOf<ComponentData>()

            items?.items.orEmpty().forEach { component ->

                val material = (component.data[TypeStringComponent::class.java] as? TypeStringComponent)?.type.orEmpty()
                val module = component.data[ModuleComponent::class.java] as? ModuleComponent

                // Items are matched by type and, when they carry a ModuleComponent, by moduleId
                // too. An item with no module matches the first filter of its type in any module,
                // and items whose type has no filter entry are left out.
                val indexMaterial = this.materialTypes.indexOfFirst {
                    val moduleCond = if (module != null) it.moduleId == module.moduleId else true
                    it.type == material && moduleCond
                }

                if (indexMaterial != -1 && this.chooses[indexMaterial]) {
                    list.add(component)
                }
            }

            this.filteredComponent = list

            view.filterApplied()
            applySort()
        }
    }

    private fun applySort() {
        // The comparators are applied to filteredComponent itself, so the sorted order persists
        // until the next filter. Search and removal reuse that order.
        when (this.chosenSort) {
            SORT_A_Z_POS -> this.filteredComponent = this.filteredComponent.sortedWith(
                FavoriteMaterialsListPresenterApplySortInlinedSortedByClosure<ComponentData>()
            )
            SORT_Z_A_POS -> this.filteredComponent = this.filteredComponent.sortedWith(
                FavoriteMaterialsListPresenterApplySortInlinedSortedByDescendingClosure<ComponentData>()
            )
        }

        // Runs for every chosenSort, so the view always receives the current filteredComponent.
        view.setData(this.filteredComponent)
    }
}
