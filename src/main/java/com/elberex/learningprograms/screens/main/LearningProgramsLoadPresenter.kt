/*
 * Drives the learning-programs list screen and its search mode. Filter checkboxes in
 * currentSelect, the chosen tag in lastSelected, the search text and isExpanded are turned into a
 * list of query objects: ByTag, ByQuery, and optionally OnlyTags, ByRatingDecreasing and ByStatus.
 * That list is passed through loadLearningPrograms to the interactor. The success callback pushes
 * rows to the view and then calls setUpMenuFilter to refresh the menu and the adapter. Favourite
 * toggles and text search run as coroutines on the main dispatcher, and destroy cancels them.
 */
package com.elberex.learningprograms.screens.main

import com.elberex.commonresources.data.StatusMaterial
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IdComponent
import com.elberex.core.data.IsFavoriteComponent
import com.elberex.core.data.IsMoreComponent
import com.elberex.core.data.ListComponent
import com.elberex.core.data.ParentIdComponent
import com.elberex.core.data.TagComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.services.repository.MainThreadEmitBuilder
import com.elberex.core.services.repository.Source
import com.elberex.core.toggle
import com.elberex.core.view.adapters.rows.RowClickListener
import com.elberex.core.view.adapters.tags.ChipListener
import com.elberex.learningprograms.LearningProgramsRouter
import com.elberex.learningprograms.data.db.bean.ByQuery
import com.elberex.learningprograms.data.db.bean.ByRatingDecreasing
import com.elberex.learningprograms.data.db.bean.ByStatus
import com.elberex.learningprograms.data.db.bean.ByTag
import com.elberex.learningprograms.data.db.bean.OnlyTags
import com.elberex.learningprograms.services.LearningProgramsAnalyitcService
import com.elberex.screens.android.screen.list.ListPresenter
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * Implements ChipListener and RowClickListener so tag chips and list rows report back here. As a
 * CoroutineScope, its launch calls use coroutineContext below.
 */
class LearningProgramsLoadPresenter : ListPresenter<LearningProgramsRouter,
        LearningProgramsView, LearningProgramsInteractor, LearningProgramsScreenArguments>(),
    ChipListener, RowClickListener, CoroutineScope {

    /**
     * With a SupervisorJob, a failing launched coroutine does not cancel the other coroutines or
     * the scope. Only destroy cancels this job.
     */
    private val job = SupervisorJob()

    /**
     * The Main dispatcher lets launched closures update the view directly.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    /**
     * Fetched once from the application assembly when the presenter is constructed.
     */
    private val analyticService: LearningProgramsAnalyitcService =
        BaseApp.getApplication().assembly.getInstance(LearningProgramsAnalyitcService::class.java)
    /**
     * Seven filter flags, indexed by the ProgramsFilterDialog constants; the default is only the
     * first flag set. The same array instance is passed to showFilterDialog and
     * startLearnProgramMoreScreen, and onSelect writes into it.
     */
    private var currentSelect = booleanArrayOf(true, false, false, false, false, false, false)
    /**
     * True while search mode is open. onExpand sets it and onCollapse clears it.
     */
    internal var isExpanded = false
    /**
     * Set only at the end of onFilterApplied, and only from the status flags.
     */
    private var filterApplied = false
    /**
     * Used by setUpMenuFilter to decide whether the menu items are shown.
     */
    internal var hasContent = false
    /**
     * True between hided and showed. While it is set, onQueryChanged ignores input.
     */
    private var isSearchLocked = false
    /**
     * Set by a swipe refresh so that a load error shows the connection error. It is cleared only
     * in the error callback.
     */
    private var isRefreshBySwipe = false
    /**
     * Title of the selected tag; an empty string means no tag filter.
     */
    private var lastSelected: String = ""
    /**
     * Holds either an empty string or trimmed text of at least three characters, as set by
     * onQueryChanged.
     */
    var searchQuery = ""
        internal set

    override fun viewCreated() {
        super.viewCreated()
        // The placeholder stays visible until the first load result or error hides it.
        view.enableCoursesEmptyView()
        view.showPlaceholder()
    }

    override fun showed() {
        // Unlocks search input that hided blocked.
        isSearchLocked = false
        if (searchQuery.isEmpty()) {
            // filterChanged returns true when the flags still equal the default pattern. With
            // defaults, a plain tag and query load runs; otherwise onFilterApplied rebuilds the
            // status and rating arguments.
            if (filterChanged(currentSelect))
                // searchQuery is already empty in this branch, so the choice depends only on
                // isExpanded.
                if (isExpanded && searchQuery.isEmpty()) {
                    loadLearningPrograms(
                        ByTag(lastSelected),
                        ByQuery(searchQuery),
                        OnlyTags
                    )
                } else {
                    loadLearningPrograms(
                        ByTag(lastSelected),
                        ByQuery(searchQuery)
                    )
                }
            else
                onFilterApplied()
        } else {
            // Replays the stored query. onQueryChanged acts only while isExpanded is true.
            onQueryChanged(searchQuery)
        }
    }

    override fun destroy() {
        // Stops interactor work first, then any running coroutines.
        interactor.cancel()
        job.cancel()
    }

    override fun hided() {
        // Drops the in-flight load while the screen is hidden.
        interactor.cancel()
        isSearchLocked = true
    }

    override fun onRefresh() {
        isRefreshBySwipe = true
        // Reloads with the current tag, query and filter flags.
        onFilterApplied()
    }

    private fun loadLearningPrograms(vararg arg: Any) {
        getLearningPrograms(*arg)
    }

    /**
     * Arguments arrive in this order: ByTag, ByQuery, then optional OnlyTags, ByRatingDecreasing
     * and ByStatus. The start analytics event fires on every call, even when no request follows.
     */
    private fun getLearningPrograms(vararg arg: Any) {
        analyticService.startCategoriesLoadEvent()
        // A request is sent only outside search mode. While isExpanded is true, these calls
        // produce no load.
        if (!isExpanded) {
            interactor.getLearningPrograms(
                MainThreadEmitBuilder<ComponentData>()
                    .onSuccess { data, source ->
                        view.hidePlaceholder()
                        analyticService.checkpointMaterialsLoadEvent(source.name)
                        // A result without a ListComponent is shown as a connection error.
                        data[ListComponent::class.java].let { component ->
                            if (component != null) {
                                view.setRows(component.items)
                                // Updated only when there is no tag and no search text. This way,
                                // an empty tag or search result does not hide the menu.
                                if (lastSelected.isEmpty() && searchQuery.isEmpty()) {
                                    hasContent = component.items.isNotEmpty()
                                }
                                // Recomputed after every successful list so the menu and adapter
                                // match the current mode.
                                setUpMenuFilter()
                            } else {
                                view.showConnectionError()
                            }
                        }
                    }
                    .onError {
                        view.hidePlaceholder()
                        // Outside a swipe refresh, an error only removes the placeholder and shows
                        // no message.
                        if (isRefreshBySwipe) {
                            view.showConnectionError()
                        }
                        isRefreshBySwipe = false
                    }
                    .onCompleted { view.fadeOutProgress() }
                    .build(), *arg
            )
        }
    }

    override fun onTagClick(tagData: ComponentData) {
        when {
            // The `is` check is false for a missing component, so it works as a presence test.
            tagData[IsMoreComponent::class.java] is IsMoreComponent -> {
                analyticService.sendTagMoreClickEvent()
                // The callback stores the tag picked on the tags screen and collapses the search
                // view.
                router.startTagsScreen(-1) { selectedTag ->
                    lastSelected = selectedTag
                    view.collapseSearchView()
                }
            }
            tagData[TagComponent::class.java] is TagComponent -> {
                // Cancels the pending load before onCollapse starts a new one for this tag.
                interactor.cancel()
                if (searchQuery.isEmpty()) {
                    analyticService.sendTagClickEvent()
                } else {
                    analyticService.sendSearchTagClickEvent()
                }
                lastSelected =
                    tagData[TagComponent::class.java]?.tagTitle.orEmpty()
                // Leaves search mode and reloads through onFilterApplied with the new tag.
                onCollapse()
            }
            else -> return
        }
    }

    override fun onComponentClick(item: ComponentData, argument: String?) {
        // A null or unknown argument falls through to a normal item click. The two tag-more and
        // tag-clear arguments do nothing here.
        when (argument) {
            SHOW_ALL -> {
                onShowAllGroupClick()
            }
            FAVORITES -> {
                onFavoriteItemClick(item)
            }
            TAG_CLICK -> {
                onTagClickInSearch(item)
            }
            TAG_MORE_CLICK -> {

            }
            TAG_CLEAR_CLICK -> {

            }
            else -> {
                onItemClick(item)
            }
        }
    }

    fun onTagClickInSearch(item: ComponentData) {
        // Closes the search view, then reuses the onTagClick path with the item wrapped in new
        // ComponentData.
        view.collapseSearchView()
        onTagClick(ComponentData(LearningProgramsLoadPresenterOnTagClickInSearchClosure(item)))
    }

    private fun onShowAllGroupClick() {
        view.hideKeyboard()
        view.defocuseSearchField()
    }

    /**
     * In search mode, rows can be programs or materials inside programs. A row of type
     * "learning_program" opens with its own id and no material. Any other row uses
     * ParentIdComponent as the program and IdComponent as the material. Example: a row with Id 42
     * and ParentId 7 opens program 7 with materialId 42. A missing required component returns
     * before analytics or navigation.
     */
    private fun onItemClick(item: ComponentData) {
        val programId: Int
        val contentProgramId: Int?
        if (isExpanded) {
            val (rowProgramId, rowContentId) =
                if (item[TypeStringComponent::class.java]?.type == "learning_program") {
                    (item[IdComponent::class.java] ?: return)
                        .run { this.id to null }
                } else {
                    val contentId = item[IdComponent::class.java]?.id
                    (item[ParentIdComponent::class.java] ?: return).id to contentId
                }
            programId = rowProgramId
            contentProgramId = rowContentId
        } else {
            programId = (item[IdComponent::class.java] ?: return).id
            contentProgramId = null
        }
        analyticService.sendProgramOpenEvent()
        view.hideKeyboard()
        router.startLearnProgramDetailsScreen(
            programId,
            materialId = contentProgramId
        )
    }

    private fun onFavoriteItemClick(itemData: ComponentData) {
        // The row data is changed in place, so the new state is read back on the next line.
        itemData.toggle(IsFavoriteComponent)
        val isFavorite: Boolean = itemData.contains(IsFavoriteComponent)
        if (isFavorite) {
            view.showFavoriteAddedMessage()
            // Analytics are sent only when a favourite is added.
            analyticService.sendLearningProgramAddToFavoriteAction()
        } else {
            view.showFavoriteRemovedMessage()
        }
        // The closure receives the new state; coroutineContext here is the scope's own Main plus
        // job.
        launch(
            coroutineContext,
            block = LearningProgramsLoadPresenterOnFavoriteItemClickClosure(this, itemData, isFavorite)
        )
    }

    override fun onMoreClick(categoryId: Int, categoryTitle: String) {
        analyticService.sendViewMoreClickEvent()
        // categoryId and categoryTitle are not forwarded; the shared filter array and false are
        // passed instead.
        router.startLearnProgramMoreScreen(categoryId, currentSelect, false)
    }

    override fun onClearFilterClick() {
        interactor.cancel()
        analyticService.sendTagCancelEvent()
        view.enableRefresh()
        // Clears both the tag and the search text, then reloads with only the checkbox filters.
        lastSelected = ""
        searchQuery = ""
        onFilterApplied()
    }

    fun onCollapse() {
        // isExpanded must be false before onFilterApplied runs; otherwise getLearningPrograms
        // would send no request.
        isExpanded = false
        searchQuery = ""
        view.enableRefresh()
        onFilterApplied()
        view.setSearchResults(mapOf())
        view.setStartSearchEmptyView()
        view.enableCoursesEmptyView()
    }

    fun onQueryChanged(query: String) {
        // Ignored outside search mode and while the screen is hidden.
        if (isExpanded && !isSearchLocked) {
            val trimmedQuery = query.trim()
            // Text shorter than three characters after trimming counts as empty. For example, "ab
            // " resets the search through onExpand, while " java" becomes "java", cancels the
            // pending load and searches.
            if (trimmedQuery.length < 3) {
                searchQuery = ""
            } else {
                searchQuery = trimmedQuery
                interactor.cancel()
            }
            if (searchQuery.isEmpty()) {
                onExpand()
                view.setTagsInSearch(emptyList())
                view.setSearchResults(mapOf())
            } else {
                loadProgramsAndMaterialsByQuery()
            }
        }
    }

    private fun loadProgramsAndMaterialsByQuery() {
        // The coroutine runs on the scope's Main context and is cancelled with job.
        launch(block = LearningProgramsLoadPresenterLoadProgramsAndMaterialsByQueryClosure(this))
    }

    fun getIsExpanded() = isExpanded

    fun onExpand() {
        analyticService.sendSearchClickEvent()
        // Because isExpanded becomes true first, the following onFilterApplied only records the
        // start analytics event and sends no load.
        isExpanded = true
        view.disableRefresh()
        lastSelected = ""
        onFilterApplied()
        view.setStartSearchEmptyView()
        view.enableSearchEmptyView()
    }

    fun onFilterClick() {
        view.showFilterDialog(currentSelect)
    }

    /**
     * Converts the checkbox flags into load arguments. For example, rating plus IN_PROGRESS sends
     * ByRatingDecreasing and ByStatus([IN_PROGRESS]), while status flags alone send only ByStatus.
     * OnlyTags is added only in search mode with empty text.
     */
    fun onFilterApplied() {
        var isAnyStatus = false
        val status = ArrayList<StatusMaterial>()
        //---Check any is selected Status---
        for (i in ProgramsFilterDialog.ASSIGNED_INDEX until currentSelect.size) {
            if (currentSelect[i])
                isAnyStatus = true
        }
        fun formListStatuses() {
            if (currentSelect[ProgramsFilterDialog.ASSIGNED_INDEX]) {
                status.add(StatusMaterial.ASSIGNED)
            }
            if (currentSelect[ProgramsFilterDialog.IN_PROGRESS_INDEX]) {
                status.add(StatusMaterial.IN_PROGRESS)
            }
            if (currentSelect[ProgramsFilterDialog.ON_REVIEW_INDEX]) {
                status.add(StatusMaterial.ON_CHECKING)
            }
            if (currentSelect[ProgramsFilterDialog.FAILED_INDEX]) {
                status.add(StatusMaterial.FAILURE)
            }
            if (currentSelect[ProgramsFilterDialog.SUCCESS_INDEX]) {
                status.add(StatusMaterial.SUCCESS)
            }
        }
        fun selectRating() {
            if (isExpanded && searchQuery.isEmpty()) {
                loadLearningPrograms(
                    ByTag(lastSelected),
                    ByQuery(searchQuery),
                    OnlyTags,
                    ByRatingDecreasing
                )
            } else {
                loadLearningPrograms(
                    ByTag(lastSelected),
                    ByQuery(searchQuery),
                    ByRatingDecreasing
                )
            }
        }
        fun selectStatus() {
            if (isExpanded && searchQuery.isEmpty()) {
                loadLearningPrograms(
                    ByTag(lastSelected),
                    ByQuery(searchQuery),
                    OnlyTags,
                    ByStatus(status)
                )
            } else {
                loadLearningPrograms(
                    ByTag(lastSelected),
                    ByQuery(searchQuery),
                    ByStatus(status)
                )
            }
        }
        fun defaultSelect() {
            if (isExpanded && searchQuery.isEmpty()) {
                loadLearningPrograms(
                    ByTag(lastSelected),
                    ByQuery(searchQuery),
                    OnlyTags,
                    ByRatingDecreasing,
                    ByStatus(status)
                )
            } else {
                loadLearningPrograms(
                    ByTag(lastSelected),
                    ByQuery(searchQuery),
                    ByRatingDecreasing,
                    ByStatus(status)
                )
            }
        }
        fun selectDefault() {
            if (isExpanded && searchQuery.isEmpty()) {
                loadLearningPrograms(
                    ByTag(lastSelected),
                    ByQuery(searchQuery),
                    OnlyTags
                )
            } else {
                loadLearningPrograms(
                    ByTag(lastSelected),
                    ByQuery(searchQuery)
                )
            }
        }
        formListStatuses()
        //---Сhecking checkboxes with statuses of materials and checkbox raiting---
        when {
            currentSelect[ProgramsFilterDialog.RATING_DECREASING_INDEX] && !isAnyStatus -> {
                selectRating()
            }
            !currentSelect[ProgramsFilterDialog.RATING_DECREASING_INDEX] && isAnyStatus -> {
                selectStatus()
            }
            currentSelect[ProgramsFilterDialog.RATING_DECREASING_INDEX] && isAnyStatus -> {
                defaultSelect()
            }
            !currentSelect[ProgramsFilterDialog.RATING_DECREASING_INDEX] && !isAnyStatus -> {
                selectDefault()
            }
        }
        // Only status checkboxes count as an applied filter here. Rating alone leaves
        // filterApplied false, so the menu then depends on hasContent.
        filterApplied = status.isNotEmpty()
    }

    fun onSelect(position: Int, isSelected: Boolean) {
        // Only records the flag and analytics; nothing reloads until onFilterApplied is called.
        currentSelect[position] = isSelected
        when (position) {
            // Positions 0 and 1 are reported as sort changes; every other position is reported as
            // a status change.
            0, 1 -> analyticService.sendFiltersSortChangeEvent()
            else -> analyticService.sendFiltersStatusChangeEvent()
        }
    }

    /**
     * Returns true only when the flags equal the default pattern, whatever the name suggests.
     */
    private fun filterChanged(filter: BooleanArray) =
        filter.contentEquals(booleanArrayOf(true, false, false, false, false, false, false))

    fun setUpMenuFilter() {
        view.apply {
            // The filter icon stays in its default look only while the flags are unchanged.
            if (filterChanged(currentSelect)) {
                setFilterDefault()
            } else {
                setFilterActivated()
            }
            // Menu items stay visible after a status filter empties the list, so the user can
            // still clear the filter.
            if (hasContent || filterApplied) {
                showMenuItems()
            } else {
                hideMenuItems()
            }
            // Picks the adapter for the current mode on every successful load.
            if (isExpanded) {
                setSearchAdapter()
            } else {
                setProgramListAdapter()
            }
        }
    }

    /**
     * Argument strings matched by onComponentClick.
     */
    companion object {
        private const val SHOW_ALL = "show_all"
        private const val FAVORITES = "favorites"
        private const val TAG_CLICK = "tag_click"
        private const val TAG_MORE_CLICK = "tag_more_click"
        private const val TAG_CLEAR_CLICK = "tag_clear_click"
    }
}
