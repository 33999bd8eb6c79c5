/*
 * Loads the employee filter screen's items and keeps their check states. getFilters picks the
 * source from groupId and groupType: the root level joins form questions and root groups from the
 * API, a form yields its answers, and a group yields child groups from the local tree. Fetching
 * also fills the form and group repositories (addRootForm, addRootGroup, insertOrUpdateFilterItem,
 * BuildGroupTreeHelper). The state queries, selection helpers and getUserCount then read that
 * stored state, so they reflect only what earlier fetches have loaded.
 */
package com.elberex.myteam.screens.employees_filter

import androidx.annotation.VisibleForTesting
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.CountComponent
import com.elberex.core.data.FilterState
import com.elberex.core.data.ListComponent
import com.elberex.core.data.StateComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TypeIdComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.data.api.Meta
import com.elberex.core.services.MaintenanceException
import com.elberex.core.services.UpdateException
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.myteam.screens.employees_filter.filters_repositories.helpers.BuildGroupTreeHelper
import com.elberex.myteam.screens.employees_filter.filters_repositories.helpers.FilterRepoHelper
import com.elberex.myteam.screens.employees_filter.filters_repositories.repository.form.FormFilterRepository
import com.elberex.myteam.screens.employees_filter.filters_repositories.repository.group.GroupFilterRepository
import com.elberex.myteam.services.EmployeesFilterConverter
import com.elberex.myteam.services.MyTeamApiService
import com.elberex.myteam.services.MyTeamStringProvider
import com.elberex.screens.types.base.interactor.Interactor

class EmployeesFilterInteractor : Interactor() {

    /**
     * Every dependency is resolved from the application assembly once, when the interactor is
     * created.
     */
    private val stringProvider: MyTeamStringProvider =
        BaseApp.getApplication().assembly.getInstance(MyTeamStringProvider::class.java)
    private val apiService: MyTeamApiService =
        BaseApp.getApplication().assembly.getInstance(MyTeamApiService::class.java)
    private val formRepository: FormFilterRepository =
        BaseApp.getApplication().assembly.getInstance(FormFilterRepository::class.java)
    private val groupRepository: GroupFilterRepository =
        BaseApp.getApplication().assembly.getInstance(GroupFilterRepository::class.java)
    private val networkStateProvider: NetworkStateProvider =
        BaseApp.getApplication().assembly.getInstance(NetworkStateProvider::class.java)
    private val employeesFilterConverter: EmployeesFilterConverter =
        BaseApp.getApplication().assembly.getInstance(EmployeesFilterConverter::class.java)
    private val filterRepoHelper: FilterRepoHelper =
        BaseApp.getApplication().assembly.getInstance(FilterRepoHelper::class.java)

    /**
     * Holds the last non-null groupId given to getChildGroup and is passed to the converter with
     * the child nodes; it starts at 0 and persists across calls, so a null groupId reuses the
     * previous value.
     */
    private var rootId = 0

    /**
     * Builds up to two titled sections: form questions (first page only) and a page of root groups
     * whose CountComponent holds the total page count for paging.
     */
    @VisibleForTesting
    internal suspend fun getRootFilter(managerId: Int, page: Int): List<ComponentData> {
        val list = mutableListOf<ComponentData>()
        // Form questions are only loaded together with the first page of groups
        if (page <= 1) {
            try {
                val result = getFormRemote(managerId)
                if (result.isNotEmpty()) {
                    list.add(
                        ComponentData().apply {
                            plusAssign(TitleComponent(stringProvider.getFilterFormTitle()))
                            plusAssign(TypeIdComponent(FilterConstants.TYPE_GROUP_TITLE_ID))
                            plusAssign(ListComponent(result))
                        },
                    )
                }
            } catch (e: Throwable) {
                e.printStackTrace()
                // Nothing has been added yet at this point, so a failed form request returns an
                // empty list and root groups are never requested.
                return list
            }
        }
        try {
            val pair = getRootGroups(page)
            if (pair.first.isNotEmpty()) {
                list.add(
                    ComponentData().apply {
                        plusAssign(TitleComponent(stringProvider.getFilterGroupsTitle()))
                        plusAssign(TypeIdComponent(FilterConstants.TYPE_GROUP_TITLE_ID))
                        plusAssign(ListComponent(pair.first))
                        plusAssign(CountComponent(pair.second.pagination.pagesCount.toLong()))
                    },
                )
            }
            return list
        } catch (e: Throwable) {
            // A failure while loading groups is swallowed, so the form section built above is
            // still returned on its own.
            e.printStackTrace()
        }
        return list
    }

    /**
     * Dispatches on the two ids: both null loads the root, "type_form" loads answers, and
     * "type_group" reads child groups locally or searches when a query is given. Any other type
     * goes to the server's group items, for example groupId 5 with groupType null.
     */
    suspend fun getFilters(
        page: Int,
        managerId: Int,
        groupId: Int?,
        groupType: String?,
        searchQuery: String?,
    ): List<ComponentData> {
        return if (groupId == null && groupType == null) {
            getRootFilter(managerId, page)
        } else {
            when (groupType) {
                "type_form" -> {
                    getFormAnswers(page, managerId, groupId, searchQuery)
                }
                "type_group" -> {
                    if (searchQuery.isNullOrEmpty()) {
                        getChildGroup(groupId, managerId)
                    } else {
                        if (groupId != null) {
                            searchGroup(searchQuery, groupId)
                        } else {
                            // A search without a group id has no subtree to search, so it yields
                            // nothing.
                            emptyList()
                        }
                    }
                }
                else -> getGroupItems(page, managerId, groupId, groupType, searchQuery)
            }
        }
    }

    @VisibleForTesting
    internal suspend fun getGroupItems(
        page: Int,
        managerId: Int?,
        groupId: Int?,
        type: String?,
        searchQuery: String?,
    ): List<ComponentData> {
        val response = apiService.getFilterGroupItems(
            page,
            managerId,
            groupId,
            type,
            searchQuery
        )

        // A missing id becomes 0 and a missing name becomes ""; every item carries the same total
        // pagesCount, and a null success or groups list gives an empty result.
        return response.success?.let { successResponse ->
            successResponse.groups?.map { response ->
                employeesFilterConverter.createItem(
                    response.id ?: 0,
                    response.name ?: "",
                    successResponse.meta.pagination.pagesCount
                )
            }
        } ?: run { emptyList<ComponentData>() }
    }

    @VisibleForTesting
    internal suspend fun getFormAnswers(
        page: Int,
        managerId: Int?,
        groupId: Int?,
        searchQuery: String?,
    ): List<ComponentData> {
        val response = apiService.getFilterForm(
            page,
            managerId,
            groupId,
            searchQuery
        )
        // Answers are stored as UNCHECKED only when this form's root node exists and has no
        // children yet; the mapped result is discarded, as the call is made only for storage. An
        // unknown form stores nothing.
        val subTree = formRepository.getRootFormByIdOrNull(groupId)
        if (subTree?.subtrees()?.isEmpty() == true) {
            response.success?.let { successResponse ->
                successResponse.answers?.map { response ->
                    this.formRepository.insertOrUpdateFilterItem(
                        value = FormFilterRepository.FormFilterBody(
                            null,
                            response.formQuestionId,
                            null,
                            response.value,
                            FilterState.UNCHECKED
                        )
                    )
                }
            }
        }
        // The returned items come from the same response and use formQuestionId (or 0) as their
        // id.
        return response.success?.let { successResponse ->
            successResponse.answers?.map { response ->
                employeesFilterConverter.createItem(
                    response.formQuestionId ?: 0,
                    response.value ?: "",
                    successResponse.meta.pagination.pagesCount
                )
            }
        } ?: run { emptyList<ComponentData>() }
    }

    /**
     * A null id or any type other than the two known ones leaves every state unchanged.
     */
    fun uncheckFiltersFromRootForm(id: Int?, type: String?) {
        when (type) {
            "type_form" -> {
                if (id != null) {
                    formRepository.uncheckFiltersFromRootForm(id)
                }
            }
            "type_group" -> {
                if (id != null) {
                    groupRepository.uncheckFiltersFromRootGroup(id)
                }
            }
        }
    }

    fun resetFilters() {
        formRepository.reset()
        groupRepository.reset()
    }

    @VisibleForTesting
    internal suspend fun getChildGroup(groupId: Int?, managerId: Int): List<ComponentData> {
        // The subtree is built from the server only when the repository has none for this group; a
        // null groupId is built as id 0.
        if (groupRepository.isEmptySubtree(groupId)) {
            BuildGroupTreeHelper(groupId ?: 0, managerId)
                .build()
        }
        if (groupId != null) {
            this.rootId = groupId
        }
        // Reads the children after any build above; a group not in the repository yields an empty
        // list.
        return groupRepository.getGroupOrNullById(groupId)?.subtrees()?.let { nodes ->
            employeesFilterConverter.convertChildToComponentDataWithMeta(nodes, this.rootId)
        } ?: run { emptyList<ComponentData>() }
    }

    /**
     * These state lookups only delegate and reflect what the repositories hold now.
     */
    fun getStateFormItem(value: String?, formQuestionId: Int?) = formRepository.getStateFormItem(value, formQuestionId)

    fun getStateGroupItem(item: ComponentData) = filterRepoHelper.getStateGroupItem(item)

    fun getStateRootForm(id: Int?) = formRepository.getStateRootForm(id)

    fun getStateRootGroup(id: Int?) = groupRepository.getStateRootGroup(id)

    private fun searchGroup(searchQuery: String?, groupId: Int): List<ComponentData> {
        // Searches the locally stored group tree rather than the API, and converts the hits
        // against the root of the whole tree.
        val searchResult = groupRepository.search(searchQuery.orEmpty(), groupId)
        return employeesFilterConverter.convertSearchResultToComponentData(
            searchResult,
            groupRepository.fetch().root()
        )
    }

    fun hasFilters(): Boolean {
        return formRepository.hasSelectedItems() || groupRepository.hasSelectedItems()
    }

    fun isOnline() = networkStateProvider.isConnected()

    fun changeStateFilter(rootId: Int?, groupType: String?, item: ComponentData) {
        filterRepoHelper.setStateFilter(rootId, groupType, item)
    }

    @VisibleForTesting
    internal suspend fun getFormRemote(managerId: Int): List<ComponentData> {
        // Every form question is registered in the repository before mapping, but questions
        // without a name are dropped from the returned list.
        val response = apiService.getFilters(managerId)
        formRepository.addRootForm(response.success.formQuestions)

        return response.success?.let { successResponse ->
            successResponse.formQuestions?.mapNotNull { response ->
                val name = response.name ?: return@mapNotNull null
                employeesFilterConverter.createGroup(
                    response.id,
                    "type_form",
                    name
                )
            }
        } ?: run { emptyList<ComponentData>() }
    }

    @VisibleForTesting
    @Throws(MaintenanceException::class, UpdateException::class)
    internal suspend fun getRootGroups(page: Int): Pair<List<ComponentData>, Meta> {
        val response = apiService.getRootGroups(page)
        groupRepository.addRootGroup(response.success.groups)
        return employeesFilterConverter.convertRootGroupToComponentData(response.success.groups) to
                response.success.meta
    }

    /**
     * Toggles an item's state by its type string. For example, a form item with no StateComponent
     * becomes CHECKED, a group item that is INDETERMINATE becomes CHECKED, and an item of neither
     * type returns UNDEF.
     */
    fun getNewState(item: ComponentData): FilterState {
        var state = FilterState.UNDEF
        if ((item.data[TypeStringComponent::class.java] as? TypeStringComponent)?.type == "type_form") {
            val stateValue =
                (item.data[StateComponent::class.java] as? StateComponent)?.value
            state = when (stateValue) {
                FilterState.UNCHECKED -> FilterState.CHECKED
                FilterState.CHECKED -> FilterState.UNCHECKED
                else -> FilterState.CHECKED
            }
        }

        if ((item.data[TypeStringComponent::class.java] as? TypeStringComponent)?.type == "type_group") {
            val stateValue =
                (item.data[StateComponent::class.java] as? StateComponent)?.value
            state = if (stateValue != null) {
                when (stateValue) {
                    FilterState.UNCHECKED -> FilterState.CHECKED
                    FilterState.CHECKED -> FilterState.UNCHECKED
                    FilterState.INDETERMINATE -> FilterState.CHECKED
                    else -> FilterState.CHECKED
                }
            } else {
                FilterState.CHECKED
            }
        }
        return state
    }

    fun selectAll(groupId: Int?) {
        groupRepository.selectAll(groupId)
    }

    fun resetAll(groupId: Int?) {
        groupRepository.resetAll(groupId)
    }

    /**
     * Counts the direct children of a group, treating INDETERMINATE as selected. For example,
     * CHECKED, UNCHECKED and INDETERMINATE give 2 selected of 3, which returns INTERMEDIATE.
     */
    fun getStateSelection(groupId: Int?): EmployeesFilterPresenter.StateSelection {
        var selectedCount = 0
        var unselectedCount = 0
        val subTree = groupRepository.getGroupOrNullById(groupId)
        subTree?.subtrees()?.forEach { node ->
            val selectionBody = node.data() as GroupFilterRepository.GroupFilterBody
            if (selectionBody.state == FilterState.CHECKED || selectionBody.state == FilterState.INDETERMINATE) {
                selectedCount++
            }
            if (selectionBody.state == FilterState.UNCHECKED) {
                unselectedCount++
            }
        }

        // A group that exists but has no children matches here (0 == 0) and reports ALL_SELECTED;
        // a missing group compares against null and falls through to ALL_UNSELECTED.
        if (selectedCount == subTree?.subtrees()?.size) {
            return EmployeesFilterPresenter.StateSelection.ALL_SELECTED
        }

        if (unselectedCount == subTree?.subtrees()?.size) {
            return EmployeesFilterPresenter.StateSelection.ALL_UNSELECTED
        }

        // States other than the three counted above, such as UNDEF, count toward neither total.
        // For example, one CHECKED and one UNDEF child reach this branch and report INTERMEDIATE.
        if (selectedCount > 0
            && selectedCount > 0
            && (subTree?.subtrees()?.size ?: 0) > 1
        ) {
            return EmployeesFilterPresenter.StateSelection.INTERMEDIATE
        }

        return EmployeesFilterPresenter.StateSelection.ALL_UNSELECTED
    }

    fun hasSelectedForm(groupId: Int?) = filterRepoHelper.hasSelectedForm(groupId)

    suspend fun getUserCount(managerId: Int?): Int {
        // The whole current form and group trees are sent as the filter; a response without
        // success counts as 0 users.
        val formTree = formRepository.fetch()
        val groupTree = groupRepository.fetch()
        val response = apiService.getUsersCount(
            managerId = managerId,
            formFilter = formTree,
            groupFilter = groupTree
        )
        return response.success?.usersCount ?: 0
    }
}
