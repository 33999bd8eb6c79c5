/*
 * Runs a drill-down filter screen for employees. Clicking a group or form saves the current query
 * into the current arguments, pushes them onto a history stack and replaces them; back() pops them
 * to restore the previous level. Each page load cancels the previous load job and starts a new
 * coroutine closure, and the user count is loaded by a separate closure through the internal
 * accessors. Selection changes go to the interactor, after which the select/reset container, clear
 * button and count are recomputed. Most actions first check that the interactor is online.
 */
package com.elberex.myteam.screens.employees_filter

import com.elberex.core.app.BaseApp
import com.elberex.core.data.AdapterPositionComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IdComponent
import com.elberex.core.data.ListComponent
import com.elberex.core.data.ParentInListComponent
import com.elberex.core.data.StateComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TypeIdComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.data.user.UserStorage
import com.elberex.core.services.OnLoadPageFinishCallback
import com.elberex.core.services.OnRequestPageListener
import com.elberex.core.services.analytics.MyTeamAnalyticService
import com.elberex.core.services.repository.runCoroutine
import com.elberex.myteam.MyTeamAndroidRouter
import com.elberex.screens.android.screen.list.ListPresenter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import java.util.Stack
import kotlin.coroutines.CoroutineContext

class EmployeesFilterPresenter : ListPresenter<MyTeamAndroidRouter, EmployeesFilterView, EmployeesFilterInteractor, EmployeesFilterArguments>(), OnComponentClickListener, CoroutineScope, OnRequestPageListener {
    /**
     * True while the search view is expanded; combined with a query of 0–1 characters it makes
     * onLoadPage skip loading.
     */
    private var isExpandSearch = false
    /**
     * The current page load; cancelled before each new one is started.
     */
    private var job: Job? = null
    /**
     * Saved into the arguments before descending and restored on back; onLoadPage drops it at the
     * root level.
     */
    internal var searchQuery: String? = null

    private val userStorage = BaseApp.getApplication().assembly.getInstance(UserStorage::class.java)
    /**
     * Resolved once on first read; when the arguments carry no managerId, the logged-in user's id
     * is used.
     */
    internal val managerId: Int by lazy {
        arguments?.managerId ?: userStorage.getUser().id
    }
    private val analyticService = BaseApp.getApplication().assembly.getInstance(MyTeamAnalyticService::class.java)
    /**
     * One entry per level descended; empty means the root, so back leaves the screen.
     */
    private val history = Stack<EmployeesFilterArguments>()
    /**
     * Cleared on every refresh; invalidateSelection walks it to restamp states.
     */
    internal var items: MutableList<ComponentData> = mutableListOf()

    // Lets the coroutine closures of this package reach the inherited interactor and view.
    internal val filterInteractor: EmployeesFilterInteractor
        get() = interactor

    internal val filterView: EmployeesFilterView
        get() = view

    /**
     * Each access builds a new Job, so every launch runs on the main dispatcher under its own
     * fresh parent.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + Job()

    /**
     * Reloads the list every time the screen becomes visible.
     */
    override fun showed() {
        super.showed()
        onRefresh()
    }

    override fun onLoadPage(page: Int, onLoadCallback: OnLoadPageFinishCallback) {
        invalidateUserCount()
        // No group id and no type means the root level, where any search query is discarded.
        if (arguments.groupId == null && arguments.groupType == null) {
            searchQuery = null
        }
        // A null query never matches the range, so this returns only for a 0- or 1-character query
        // with search expanded. For example, "a" with search open loads nothing and the stub stays
        // shown.
        if (searchQuery?.length in 0..1 && isExpandSearch) return
        view.hideEnterTreeSymbolStub()
        job?.cancel()
        job = runCoroutine(EmployeesFilterPresenterOnLoadPageClosure(this, page, onLoadCallback))
    }

    /**
     * True when the list is empty or its first element carries no ParentInListComponent.
     */
    internal fun hasParentInList(categories: List<ComponentData>) = (categories.firstOrNull()?.data?.get(ParentInListComponent::class.java) as? ParentInListComponent) == null

    /**
     * Offline, it fades the progress and shows the error without calling the base refresh.
     */
    override fun onRefresh() {
        if (!interactor.isOnline()) {
            view.fadeOutProgress()
            view.showNetworkError()
            return
        }
        super.onRefresh()

        // Inside a titled group, form levels show the clear text and group levels show the
        // select/reset container, unless search is expanded.
        if (arguments.groupId != null && arguments.title != null) {
            if (arguments.groupType == "type_form" && !isExpandSearch) {
                view.showClearText()
                view.hideSelectResetContainer()
            }
            if (arguments.groupType == "type_group" && !isExpandSearch) {
                view.hideClearText()
                view.showSelectResetContainer()
            }
        }

        // A null title marks the root: filter title, close icon and "clear all" text; deeper
        // levels get the group title, a back icon and search.
        if (arguments.title == null) {
            view.setTitleFilter()
            view.hideSearchButton()
            view.setHomeCloseIcon()
            view.removeTopPadding()
            view.setClearAllText()
            view.showClearText()
            view.hideSelectResetContainer()
        } else {
            view.setTitle(arguments.title)
            view.showSearchButton()
            view.setHomeBackIcon()
            view.addTopPadding()
            view.setClearText()

        }
        // The list is emptied and handed to the view before new pages arrive.
        items.clear()
        view.setItems(items)
    }

    internal fun setupSelectResetContainer() {
        // Reset is enabled whenever something is selected, and select-all whenever something is
        // not.
        when (interactor.getStateSelection(arguments.groupId)) {
            StateSelection.ALL_SELECTED -> {
                view.setResetEnabled()
                view.setSelectAllDisabled()
            }
            StateSelection.ALL_UNSELECTED -> {
                view.setResetDisabled()
                view.setSelectAllEnabled()
            }
            StateSelection.INTERMEDIATE -> {
                view.setResetEnabled()
                view.setSelectAllEnabled()
            }
        }
    }

    /**
     * Missing components default to id 0 and an empty type. Non-leaf entries either clear on
     * "group_clear" or log analytics by type and descend. Leaf entries toggle selection on
     * "CONTAINER_MAIN" or descend on "CONTAINER_ARROW"; other arguments are ignored.
     */
    override fun onComponentClick(item: ComponentData, argument: String?) {
        val id = (item.data[IdComponent::class.java] as? IdComponent)?.id ?: 0
        val type = (item.data[TypeStringComponent::class.java] as? TypeStringComponent)?.type ?: ""
        val title = (item.data[TitleComponent::class.java] as? TitleComponent)?.title ?: ""
        val typeId = (item.data[TypeIdComponent::class.java] as? TypeIdComponent)?.typeId

        if (typeId != FilterConstants.TYPE_ITEM_ID) {
            if (argument != "group_clear") {
                if (type == "type_form") analyticService.sendUserFilterFormClickEvent() else analyticService.sendUserFilterGroupClickEvent()
                onGroupClick(title, id, type)
            } else {
                onClearGroupClick(id, type)
            }
        } else {
            argument?.let {
                when (it) {
                    "CONTAINER_MAIN" -> onSelectItem(item)
                    "CONTAINER_ARROW" -> onGroupClick(title, id, type)
                }
            }
        }
    }

    private fun onSelectItem(item: ComponentData) {
        if (!interactor.isOnline()) {
            view.showNetworkError()
            return
        }

        // The new state is stored on the item before refreshItem, so the redrawn row shows it.
        launch {
            item += StateComponent(interactor.getNewState(item))
            view.showUserCountButton()
            interactor.changeStateFilter(arguments.groupId, arguments.groupType, item)
            (item.data[AdapterPositionComponent::class.java] as? AdapterPositionComponent)?.let { pos -> view.refreshItem(pos.position) }
            invalidateUserCount()
            // With a non-empty query, the whole list reloads so the search results reflect the
            // change.
            searchQuery?.takeIf { it.isNotEmpty() }?.let { onRefresh() }
        }
    }

    private fun onGroupClick(title: String, id: Int, type: String) {
        if (!interactor.isOnline()) {
            view.showNetworkError()
            return
        }
        // The child level starts with no saved query.
        val copy = EmployeesFilterArguments(title, managerId, id, type, null)

        arguments.searchQuery = searchQuery
        history.push(arguments)
        arguments = copy
        onMenuPrepared()
        onRefresh()
    }

    /**
     * Offline, it leaves the screen directly without unwinding history.
     */
    override fun back() {
        if (!interactor.isOnline()) {
            router.back()
            return
        }
        // Peeked first and popped only after being restored as the arguments.
        val last: EmployeesFilterArguments? = history.lastOrNull()
        if (last != null) {
            arguments = last
            searchQuery = arguments.searchQuery
            onMenuPrepared()
            history.pop()
            onRefresh()
        } else {
            router.back()
        }
    }

    override fun hided() {
        super.hided()
        view.hideKeyboard()
    }

    /**
     * Unchecks the clicked form or group in the interactor, then restamps item states and the
     * count.
     */
    private fun onClearGroupClick(id: Int, type: String) {
        if (!interactor.isOnline()) {
            view.showNetworkError()
            return
        }
        interactor.uncheckFiltersFromRootForm(id, type)
        invalidateSelection()
        invalidateUserCount()
        refreshAll()
    }

    fun onClearClick() {
        if (!interactor.isOnline()) {
            view.showNetworkError()
            return
        }
        // At the root it resets every filter; at a deeper level it unchecks only the current form
        // or group and reloads.
        if (arguments.groupId == null && arguments.groupType == null) {
            interactor.resetFilters()
        } else {
            interactor.uncheckFiltersFromRootForm(arguments.groupId, arguments.groupType)
            onRefresh()
        }
        invalidateSelection()
        invalidateUserCount()
        refreshAll()
    }

    fun onSelectAll() {
        if (!interactor.isOnline()) {
            view.showNetworkError()
            return
        }
        interactor.selectAll(arguments.groupId)
        onRefresh()
        invalidateUserCount()
    }

    fun onResetClick() {
        if (!interactor.isOnline()) {
            view.showNetworkError()
            return
        }
        interactor.resetAll(arguments.groupId)
        onRefresh()
        invalidateUserCount()
    }

    /**
     * Selections already live in the interactor, so leaving only needs the history cleared.
     */
    fun onApplyClick() {
        if (!interactor.isOnline()) {
            view.showNetworkError()
            return
        }
        history.clear()
        router.back()
    }

    /**
     * Offline, it returns silently with no error shown.
     */
    private fun invalidateUserCount() {
        if (!interactor.isOnline()) return
        setupSelectResetContainer()
        view.showUserCountButton()
        runCoroutine(EmployeesFilterPresenterInvalidateUserCountClosure(this))
        // The clear button is enabled at the root when any filter exists, and on form levels when
        // that form has a selection. Group levels leave it unchanged.
        if (arguments.groupId == null && arguments.groupType == null) {
            if (interactor.hasFilters()) view.setClearEnabled() else view.setClearDisabled()
        } else {
            if (arguments.groupType == "type_form") {
                if (interactor.hasSelectedForm(arguments.groupId)) view.setClearEnabled() else view.setClearDisabled()
            }
        }
    }

    // Recomputes the selection state of every item, including those nested in lists.
    internal fun invalidateSelection() {
        val setState: (ComponentData) -> Unit = {
            val id = (it.data[IdComponent::class.java] as? IdComponent)?.id
            val typeId = (it.data[TypeIdComponent::class.java] as? TypeIdComponent)?.typeId
            val type = (it.data[TypeStringComponent::class.java] as? TypeStringComponent)?.type

            if (type == "type_form") {
                // Form items are matched by title and question id while group items pass the whole
                // component; typeId 3 marks a root entry, looked up by id or -1 when missing.
                if (typeId == FilterConstants.TYPE_ITEM_ID) {
                    val title = (it.data[TitleComponent::class.java] as? TitleComponent)?.title
                    it += StateComponent(interactor.getStateFormItem(title, id))
                }
                if (typeId == FilterConstants.TYPE_GROUP_ID) {
                    it += StateComponent(interactor.getStateRootForm(id ?: -1))
                }
            }

            if (type == "type_group") {
                if (typeId == FilterConstants.TYPE_ITEM_ID) {
                    it += StateComponent(interactor.getStateGroupItem(it))
                }
                if (typeId == FilterConstants.TYPE_GROUP_ID) {
                    it += StateComponent(interactor.getStateRootGroup(id ?: -1))
                }
            }
        }
        // An item holding a ListComponent is a container: only its children are restamped, not the
        // container itself.
        for (item in items) {
            val list = (item.data[ListComponent::class.java] as? ListComponent)?.items
            if (list != null) {
                for (component in list) setState(component)
            } else {
                setState(item)
            }
        }
    }

    fun onMenuPrepared() {
        if (items.isEmpty()) {
            view.collapseSearch()
            view.hideSearchButton()
        } else {
            view.showSearchButton()
            // Checks the query saved in the arguments but shows the field; these match after
            // back() restores them.
            if (arguments.searchQuery?.isNotEmpty() == true) {
                view.expandSearch()
                view.setQuery(searchQuery)
            } else {
                view.closeSearch()
            }
        }
    }

    fun onSearchInput(query: String) {
        analyticService.sendUserFilterSearchEvent()
        // The query is stored in both branches; two characters or fewer also shows the "enter
        // three symbols" stub and hides the controls.
        if (query.length > 2) {
            searchQuery = query
        } else {
            searchQuery = query
            view.showEnterTreeSymbolStub()
            view.hideSelectResetContainer()
            view.hideClearText()
        }
        onRefresh()
    }

    fun onSearchExpand() {
        isExpandSearch = true
        view.showEnterTreeSymbolStub()
        view.hideSelectResetContainer()
        view.hideClearText()
    }

    fun onSearchCollapse() {
        isExpandSearch = false
        view.hideEnterTreeSymbolStub()
        view.hideStubResult()
        if (arguments.groupType == "type_group") {
            view.showSelectResetContainer()
        }
        if (arguments.groupType == "type_form") {
            view.showClearText()
        }

        // Reloads only if a query was ever entered, so the list returns to unfiltered content.
        if (searchQuery != null) onRefresh()
    }

    enum class StateSelection {
        ALL_SELECTED, ALL_UNSELECTED, INTERMEDIATE
    }

}
