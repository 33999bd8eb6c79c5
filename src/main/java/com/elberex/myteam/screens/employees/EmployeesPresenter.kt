/*
 * Runs the employee list screen. onRefresh loads the chosen manager's users off the main thread
 * into the shared source list. applyQuery then builds what the view shows from source and the
 * stored search text: it adds a count header to the users group and filters groups by title.
 * Clicks go by type id to a manager's team, to employee details or to report screens through the
 * router, each with an analytics event. On tablets, lastSelectedItem carries an
 * IsSelectedComponent mark and its details pane is reopened after every rebuild. Event bus
 * listening is added in showed and removed in hided.
 */
package com.elberex.myteam.screens.employees

import com.elberex.core.online
import com.elberex.core.data.ComponentData
import com.elberex.core.data.GroupComponent
import com.elberex.core.data.HeaderComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.IsLockComponent
import com.elberex.core.data.IsSelectedComponent
import com.elberex.core.data.ItemComponent
import com.elberex.core.data.TitleDescriptionComponent
import com.elberex.core.data.TypeIdComponent
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.data.user.UserStorage
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.events.AppEvent
import com.elberex.core.events.AppEventBus
import com.elberex.core.events.AppEventListener
import com.elberex.core.events.CoreEvents
import com.elberex.core.services.analytics.MyTeamAnalyticService
import com.elberex.myteam.MyTeamAndroidRouter
import com.elberex.myteam.data.HeaderData
import com.elberex.myteam.data.Reports
import com.elberex.myteam.data.beans.EmployeeListBean
import com.elberex.myteam.services.MyTeamStringProvider
import com.elberex.screens.android.screen.list.ListPresenter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.Locale
import javax.inject.Inject

/**
 * Employees Presenter.
 *
 * On tablets the selected employee is kept marked in the list
 * and its details are shown next to it.
 */
class EmployeesPresenter @Inject constructor(
    @IsTablet private val isTablet: Boolean,
    private val userStorage: UserStorage,
    private val eventBus: AppEventBus,
    private val stringProvider: MyTeamStringProvider,
    private val analyticService: MyTeamAnalyticService
) :
    ListPresenter<
        MyTeamAndroidRouter,
        EmployeesView,
        EmployeesInteractor,
        EmployeesSelectedArgument
        >(), OnComponentClickListener, AppEventListener {
    // Raw result of the last load, cleared on error. A non-empty search builds a new list from it
    // and leaves it unchanged.
    private val source = mutableListOf<ComponentData>()
    // Kept so a refresh applies the same filter again and onMenuPrepared can put the text back
    // into the search field.
    private var searchQuery = ""
    // Item whose details are shown. On tablets this item is also marked in the list.
    private var lastSelectedItem: ComponentData? = null
    // Once either manager event sets this, onEvent ignores every later event for the life of this
    // presenter. Nothing shown here resets it.
    private var eventManagerError = false

    // On tablets this moves the IsSelectedComponent mark from the old item to the new one and
    // redraws the whole list. On phones only the reference changes. Passing null clears the mark.
    private fun setLastSelectedItem(value: ComponentData?) {
        if (isTablet) {
            lastSelectedItem?.minusAssign(IsSelectedComponent)
            value?.plusAssign(IsSelectedComponent)
            view.refreshAll()
        }
        lastSelectedItem = value
    }

    override fun viewCreated() {
        super.viewCreated()
        // A newly created screen starts with no filters.
        interactor.clearFilters()
    }

    override fun showed() {
        analyticService.sendUsersTabOpenEvent()
        // Data is reloaded every time the screen is shown. The filter badge shows whether the
        // interactor holds any filters.
        onRefresh()
        eventBus.addListener(this)
        if (interactor.hasFilters()) {
            view.showFilterWithBadge()
        } else {
            view.showFilterWithOutBadge()
        }
    }

    override fun hided() {
        super.hided()
        // Once hidden, the screen no longer gets bus events.
        eventBus.removeListener(this)
    }

    override fun onEvent(event: AppEvent) {
        if (eventManagerError) return

        // Both checks run on the same event. Whichever matches sets the flag, so only the first
        // such event is shown.
        if (event is CoreEvents.UserIsNotManager) {
            view.showUserIsNotManager()
            eventManagerError = true
        }
        if (event is CoreEvents.ManagerDoesNotHaveInferior) {
            view.showManagerDoesNotHaveInferior()
            eventManagerError = true
        }
    }

    override fun onRefresh() {
        // Loads users for getManagerId and the manager bean from the arguments. Progress is faded
        // in on subscribe and out when the stream ends, but only while the screen is constructed.
        // addDisposable ties the subscription to this presenter.
        addDisposable(
            interactor.getUsers(getManagerId(), arguments?.managerBean).online()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { if (screen.isConstructed()) view.fadeInProgress() }
                .doFinally { if (screen.isConstructed()) view.fadeOutProgress() }
                .subscribe { result, throwable ->
                    result?.run {
                        // A successful result replaces source completely.
                        source.clear()
                        source.addAll(this)
                    }
                    throwable?.apply {
                        // On error, source is emptied so stale rows are not kept next to the
                        // connection error.
                        source.clear()
                        view.showConnectionError()
                    }
                    // cancel search and hide button
                    if (source.isEmpty()) {
                        view.collapseSearch()
                        view.hideSearchButton()
                        view.hideFilterButton()
                    } else {
                        view.showSearchButton()
                        view.showFilterButton()
                    }
                    // The stored query is applied again, so refreshed data is filtered the same
                    // way as before.
                    applyQuery(searchQuery)
                }
        )
    }

    override fun setArguments(arguments: EmployeesSelectedArgument?) {
        super.setArguments(arguments)

        arguments?.run {
            if (isTablet) {
                // On tablets, new arguments trigger a reload at once. Otherwise the reload waits
                // for showed.
                onRefresh()
            }
        }
    }

    fun onSearchClick() {
        analyticService.sendSearchEvent()
    }

    // searching
    private fun applyQuery(query: String) {
        // The previous selection is captured before it is cleared. It survives the rebuild only if
        // the same item is still in the result. For example, if "Ann" is selected and the query
        // "bo" filters her out, the selection ends up null and tablets show the empty details
        // screen.
        val lastItem = lastSelectedItem

        setLastSelectedItem(null)
        val components =
            if (query.isEmpty()) {
                // With no query, source itself is shown. Only the group whose id is TypeUsersGroup
                // is changed.
                source.find {
                    val id = it.data[IdComponent::class.java] as? IdComponent
                    id?.id == Reports.TypeUsersGroup // team add Header
                }?.run {
                    (data[GroupComponent::class.java] as? GroupComponent)?.run {
                        val count = items.size
                        // Appends a header built from the item count, for example
                        // getUsersGroupTitle(5) for five items. It is appended to the group inside
                        // source.
                        group += HeaderComponent(
                            stringProvider.getUsersGroupTitle(count),
                            0
                        )

                        // The previous selection wins. Otherwise, on tablets only, the item whose
                        // IdComponent id equals the argument's selectEmployeeId is chosen. A null
                        // selectEmployeeId matches nothing.
                        val select = items.find { it == lastItem } ?: items.find {
                            (isTablet && arguments?.run {
                                val id = (it.data[IdComponent::class.java] as? IdComponent)?.id
                                selectEmployeeId != null && id == selectEmployeeId
                            } ?: false)
                        }
                        select?.run { setLastSelectedItem(this) }
                    }
                }
                source
            } else
                mutableListOf<ComponentData>().apply {
                    // A non-empty query builds a new list, so source keeps every item for later
                    // searches.
                    source.forEach { data ->
                        val id = data.data[IdComponent::class.java] as? IdComponent
                        val headerData =
                            if (id?.id == Reports.TypeReportsGroup) {
                                // While a search is active, the reports group is always dropped.
                                null
                            } else {
                                (data.data[GroupComponent::class.java] as? GroupComponent)
                                    ?.run {
                                        // A case-insensitive substring match on the
                                        // TitleDescriptionComponent title, using Locale.ROOT. For
                                        // example, "Anna Smith" matches "SMI". Items without a
                                        // title never match.
                                        val items =
                                            items.filter {
                                                (
                                                    it.data[TitleDescriptionComponent::class.java] as?
                                                        TitleDescriptionComponent
                                                    )?.title?.toLowerCase(
                                                    Locale.ROOT
                                                )?.contains(query.toLowerCase(Locale.ROOT)) == true
                                            }

                                        // prevent for clear select item
                                        items.find { it == lastItem }?.run {
                                            // Restores the selection only if the previously
                                            // selected item passed the filter.
                                            setLastSelectedItem(this)
                                        }

                                        // Groups with no matching items are left out entirely.
                                        if (items.isEmpty()) {
                                            null
                                        } else {
                                            GroupComponent(group, items)
                                        }
                                    }?.run group@{
                                        (data.data[IdComponent::class.java] as? IdComponent)
                                            ?.run {
                                                // The header count uses the filtered items, for
                                                // example getUsersGroupTitle(2) when two match.
                                                if (this.id == Reports.TypeUsersGroup) {
                                                    this@group.group += HeaderComponent(
                                                        stringProvider.getUsersGroupTitle(
                                                            this@group.items.size
                                                        ),
                                                        0
                                                    )
                                                }
                                                // The IdComponent is kept on the rebuilt group. A
                                                // group without one is wrapped on its own.
                                                ComponentData(
                                                    this@group,
                                                    this
                                                )
                                            } ?: ComponentData(this@group)
                                    }
                            }
                        headerData?.run { add(this) }
                    }
                }
        // On tablets, either the details of the surviving selection are reopened or the pane is
        // cleared through showEmptyEmployeesList.
        if (isTablet) {
            lastSelectedItem?.run {
                showEmployeeDetails(this)
            } ?: router.showEmptyEmployeesList()
        }
        view.setData(components)
    }

    fun onSearchInput(query: String) {
        // Stored first so that a later refresh and onMenuPrepared use the same text.
        searchQuery = query
        applyQuery(query)
    }

    override fun onComponentClick(item: ComponentData, argument: String?) {
        // Clicks made offline are rejected before any routing.
        if (!interactor.isOnline()) {
            view.showConnectionError()
            return
        }

        // handle of click in case of list
        (item.data[TypeIdComponent::class.java] as? TypeIdComponent)?.typeId.let {
            // Type id 1 opens the manager's team. Type ids 2 and 0 open details, where 0 means top
            // manager. Any other value, including a missing TypeIdComponent, is handled as a
            // report menu item by its IdComponent id. Ids not listed below do nothing.
            if (it == 1) {
                showManager(item)
            } else if (it == 2 || it == 0) {
                showEmployeeDetails(item)
            } else {
                // open menu item
                (item.data[IdComponent::class.java] as? IdComponent)?.run {
                    // Every report screen is scoped to the manager whose team is shown.
                    val managerId = getManagerId()
                    when (id) {
                        Reports.TypeUsersActivityId -> {
                            router.startUsersActivityScreen(id, managerId)
                            analyticService.sendReportActivityClickEvent()
                        }
                        Reports.TypeMaterialsPassingId, Reports.TypeMaterialsPassingCoursesId, Reports.TypeMaterialsPassingTestsId, Reports.TypeMaterialsPassingSurveysId -> {
                            router.startReportScreen(id, managerId)
                            analyticService.sendReportProgressLearningClickEvent()
                        }
                        Reports.TypeTestsAveragePassingId -> {
                            router.startAveragePassingScreen(id, managerId)
                            analyticService.sendReportTestAVGClickEvent()
                        }
                        Reports.TypeTeamResultsId -> {
                            router.startTeamResultScreen(id, managerId)
                            analyticService.sendReportTestTotalClickEvent()
                        }
                        Reports.TypeReportsGroup -> {
                            router.startReportListScreen(managerId)
                            analyticService.sendReportListClickEvent()
                        }
                    }
                }
            }
        }
    }

    fun onMenuPrepared() {
        // Same visibility rules as after a load. It also reopens the search field with the saved
        // query, but here it does not show the filter button.
        if (source.isEmpty()) {
            view.collapseSearch()
            view.hideSearchButton()
            view.hideFilterButton()
        } else {
            view.showSearchButton()
            if (searchQuery.isNotEmpty()) {
                view.expandSearch()
                view.setQuery(searchQuery)
            }
        }
    }

    /**
     * Opens the team screen of the given manager.
     */
    private fun showManager(employee: ComponentData) {
        // A locked item shows the no-users alert. The current user's own id shows the same-team
        // alert. Any other item opens that manager's team with the current manager id. Nothing
        // happens without an IdComponent or a bean.
        val id = (employee.data[IdComponent::class.java] as? IdComponent)
        id?.run {
            val lock = employee.data[IsLockComponent::class.java] as? IsLockComponent
            lock?.run {
                view.showNoUsersInTeamAlert()
            } ?: run {
                if (this.id == userStorage.user.id) {
                    view.showSameTeamAlert()
                } else {
                    (employee.data[ItemComponent::class.java] as? ItemComponent)?.run {
                        (get<EmployeeListBean>())?.apply {
                            analyticService.sendSubsidiaryManagerClickEvent()
                            router.startManagerTeamScreen(this, getManagerId())
                        }
                    }
                }
            }
        }
    }

    private fun getManagerId(): Int {
        // With no manager id in the arguments, this falls back to the logged-in user, that is,
        // their own team.
        return arguments?.managerId ?: userStorage.user.id
    }

    fun reOpenMyTeam() {
        router.handleArguments(null)
    }

    private fun showEmployeeDetails(employee: ComponentData) {
        (employee.data[ItemComponent::class.java] as? ItemComponent)?.run {
            get<EmployeeListBean>()?.run {
                // Type id 0 sends the item to the manager details screen instead of employee
                // details.
                val isTopManager = isTopManager(employee)

                if (interactor.isOnline()) {
                    if (isTablet) {
                        // The list mark is set before navigating, so the highlight matches the
                        // pane that opens.
                        setLastSelectedItem(employee)
                    }

                    if (isTopManager) {
                        // HeaderData carries only the name and last active date; the other fields
                        // are blank or zero. The previous manager id comes from the arguments, or
                        // else the current manager id.
                        router.startManagerDetailsScreen(
                            this,
                            HeaderData(
                                name,
                                "",
                                "",
                                "",
                                null,
                                false,
                                null,
                                0,
                                0,
                                0,
                                lastActiveDate
                            ),
                            arguments?.previousManagerId ?: getManagerId()
                        )
                    } else {
                        // Only the non-top-manager path sends the employee open event.
                        analyticService.sendEmployeeOpenEvent()
                        router.startEmployeeDetailsScreen(
                            this,
                            HeaderData(
                                name,
                                "",
                                "",
                                "",
                                null,
                                false,
                                null,
                                0,
                                0,
                                0,
                                lastActiveDate
                            ),
                            getManagerId()
                        )
                    }
                } else {
                    view.showConnectionError()
                }
            }
        }
    }

    override fun destroy() {
        super.destroy()
        // Filters are cleared when the presenter is destroyed, so a later instance starts
        // unfiltered.
        if (interactor.hasFilters()) {
            interactor.clearFilters()
        }
    }

    fun onBack() {
        router.back()
    }

    // True only when typeId is 0. A missing component gives false.
    private fun isTopManager(employee: ComponentData) =
        (employee.data[TypeIdComponent::class.java] as? TypeIdComponent)?.typeId == 0

    fun onFilterClick() {
        if (!interactor.isOnline()) {
            view.showConnectionError()
            return
        }
        // The filter screen opens only while online and receives the current manager id.
        analyticService.sendUserFilterClickEvent()
        router.startEmployeesFilterScreen(getManagerId())
    }
}
