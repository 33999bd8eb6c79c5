/*
 * Builds the list of display components for a team screen from network data about a manager's
 * employees, their reports and their subordinate managers. getUsers runs inside a Single, blocking
 * on each API call, and turns any API error into an empty result rather than failing the Single.
 * Whether the form or group filter repositories hold a selection decides the path: with no
 * selection it fetches reports and the plain employee list; with one it fetches employees by the
 * filters and skips reports. The employees then become a manager widget, a managers group and a
 * users group, placed around any reports group. clearFilters resets both repositories, so the next
 * getUsers takes the unfiltered path.
 */
package com.elberex.myteam.screens.employees

import com.elberex.core.app.BaseApp
import com.elberex.core.data.ArcSectorComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.GroupComponent
import com.elberex.core.data.HeaderComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.ImageComponent
import com.elberex.core.data.ImageErrorComponent
import com.elberex.core.data.ImageErrorDescComponent
import com.elberex.core.data.IsLockComponent
import com.elberex.core.data.ItemComponent
import com.elberex.core.data.ProgressComponent
import com.elberex.core.data.StringDateComponent
import com.elberex.core.data.TitleDescriptionComponent
import com.elberex.core.data.TypeIdComponent
import com.elberex.core.data.user.UserStorage
import com.elberex.core.providers.ColorProvider
import com.elberex.core.providers.ErrorDescProvider
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.core.utils.tree_structure.multinode.MultiTreeNode
import com.elberex.core.view.SectorItemWithoutContext
import com.elberex.myteam.data.MyTeamModuleSettingsProvider
import com.elberex.myteam.data.Reports
import com.elberex.myteam.data.beans.EmployeeListBean
import com.elberex.myteam.screens.employees_filter.filters_repositories.repository.form.FormFilterRepository
import com.elberex.myteam.screens.employees_filter.filters_repositories.repository.group.GroupFilterRepository
import com.elberex.myteam.services.MyTeamApiService
import com.elberex.myteam.services.MyTeamStringProvider
import com.elberex.myteam.services.dtos.employee_details.ReportListDto
import com.elberex.screens.types.base.interactor.Interactor
import io.reactivex.Single

/**
 * Each dependency is looked up in the application's assembly once, when the interactor is created.
 */
class EmployeesInteractor : Interactor() {
    private val api = BaseApp.getApplication().assembly.getInstance(MyTeamApiService::class.java)
    private val stringProvider = BaseApp.getApplication().assembly.getInstance(MyTeamStringProvider::class.java)
    private val networkStateProvider = BaseApp.getApplication().assembly.getInstance(NetworkStateProvider::class.java)
    private val settingsProvider = BaseApp.getApplication().assembly.getInstance(MyTeamModuleSettingsProvider::class.java)
    private val errorDescProvider = BaseApp.getApplication().assembly.getInstance(ErrorDescProvider::class.java)
    private val userStorage = BaseApp.getApplication().assembly.getInstance(UserStorage::class.java)
    private val colorProvider = BaseApp.getApplication().assembly.getInstance(ColorProvider::class.java)
    private val formRepository = BaseApp.getApplication().assembly.getInstance(FormFilterRepository::class.java)
    private val groupRepository = BaseApp.getApplication().assembly.getInstance(GroupFilterRepository::class.java)

    /**
     * managerId chooses whose team is loaded; managerBean is used only for the manager widget at
     * the top. The work runs on whichever thread subscribes, because every API call inside is
     * awaited with blockingGet.
     */
    fun getUsers(managerId: Int, managerBean: EmployeeListBean?): Single<List<ComponentData>> =
        Single.create {
            val data = mutableListOf<ComponentData>()
            // A selection in either filter repository sends the request down the filtered path,
            // which never adds the reports group.
            val users: List<EmployeeListBean> = if (!hasFilters()) {
                val currentSettings = settingsProvider.settings
                // Null settings count the same as reports being unavailable.
                if (currentSettings?.isReportsAvailable == true) {
                    // A failed request becomes an empty report list. A null reports field leaves
                    // reports null, and then no group is added.
                    val reports =
                        api.getReports(managerId).onErrorReturn { ReportListDto(ArrayList()) }
                            .blockingGet().reports?.map {
                                // Each report becomes an item with a progress value out of 100 and
                                // a title and description. An unrecognised or null type gets
                                // Reports.TypeUnknownId and empty strings.
                                ComponentData(
                                    IdComponent(getReportIdByType(it.type)),
                                    ProgressComponent(
                                        it.percent ?: 0f,
                                        100f
                                    ),
                                    TitleDescriptionComponent(
                                        getReportTitleByType(it.type),
                                        getReportDescriptionByType(it.type)
                                    )
                                )
                            }
                    // data is still empty here, so index 0 just places the reports group first.
                    if (reports != null && reports.isNotEmpty()) {
                        data.add(
                            0, ComponentData(
                                GroupComponent(
                                    ComponentData(
                                        HeaderComponent(
                                            name = stringProvider.getTeamReportsGroupTitle(),
                                            order = 0
                                        )
                                    ),
                                    items = reports
                                ), IdComponent(Reports.TypeReportsGroup)
                            )
                        )
                    }
                }
                // A failed request yields an empty list, which later means no employee groups are
                // emitted at all.
                api.getEmployeesSingle(managerId)
                    .onErrorReturn { ArrayList() }
                    .blockingGet().toMutableList()
            } else getUsersByFilters(managerId, formRepository.fetch(), groupRepository.fetch())

            // members is built from every user, including chiefs, so a chief appears both here and
            // in the managers group.
            val members = users.map {
                val desc = stringProvider.getUserMaterialProgressDescription(
                    it.totalPassedMaterials, it.totalMaterials
                )
                // When totalMaterials is 0, both arc sectors are 0f whatever the passed and failed
                // counts are. For example, a user with totalMaterials 0 and totalPassedMaterials 3
                // still shows an empty arc.
                val hasMaterials = it.totalMaterials > 0
                // TypeIdComponent 2 marks an ordinary member row, while managers use 1 and the
                // manager widget uses 0. An empty lastActiveDate is replaced by the "no activity"
                // string.
                ComponentData(
                    IdComponent(it.id),
                    TitleDescriptionComponent(it.name ?: "", desc),
                    ArcSectorComponent(
                        arrayOf(
                            SectorItemWithoutContext(
                                colorProvider.getCorrectColor(),
                                if (hasMaterials) it.totalPassedMaterials.toFloat() else 0f
                            ),
                            SectorItemWithoutContext(
                                colorProvider.getWrongColor(),
                                if (hasMaterials) it.totalFailedMaterials.toFloat() else 0f
                            )
                        ),
                        it.totalMaterials
                    ),
                    if (it.lastActiveDate.isNotEmpty()) StringDateComponent(it.lastActiveDate) else
                        StringDateComponent(stringProvider.getUserNotActivityInList()),
                    TypeIdComponent(2),
                    ItemComponent(it)
                )
            }
            // With no members, only the reports group, if any, is emitted. The manager widget and
            // managers group are skipped even when managerBean is given.
            if (members.isNotEmpty()) {
                // The widget is shown only when the viewed manager is not the signed-in user.
                // Inserting at index 0 puts it ahead of the reports group.
                if (managerBean != null && managerBean.id != userStorage.user.id) {
                    data.add(
                        0, ComponentData(
                            IdComponent(Reports.TypeManagerWidgetId),
                            ImageComponent(managerBean.image),
                            ImageErrorDescComponent(errorDescProvider.avatarStub),
                            TitleDescriptionComponent(
                                managerBean.name,
                                stringProvider.getManagerWidgetTitle()
                            ),
                            TypeIdComponent(0),
                            ItemComponent(managerBean)
                        )
                    )
                }

                // Only users flagged isChief become manager rows. Their description comes from
                // employeesCount.
                val managers = users.filter { it.isChief }.map {
                    ComponentData(
                        IdComponent(it.id),
                        TypeIdComponent(1),
                        TitleDescriptionComponent(
                            it.name ?: "",
                            stringProvider.getManagerUserCount(it.employeesCount)
                        ),
                        ImageComponent(it.image),
                        ImageErrorComponent(errorDescProvider.avatarStubResource),
                        ItemComponent(it)
                    ).also { item ->
                        if (it.employeesCount == 0)
                            // A chief with zero employees is marked locked.
                            item += IsLockComponent
                    }
                }
                // The header order is data.size at the moment of insertion. For example, with a
                // reports group and a manager widget already present, data.size is 2, so the
                // managers header gets order 2 and the users header gets 3.
                if (managers.isNotEmpty())
                    data.add(
                        ComponentData(
                            GroupComponent(
                                ComponentData(
                                    HeaderComponent(
                                        name = stringProvider.getManagersGroupTitle(),
                                        order = data.size
                                    ),
                                ),
                                items = managers
                            ),
                            IdComponent(Reports.TypeManagersGroup)
                        )
                    )

                // The users group is always added last whenever there are members. Its title
                // includes members.size.
                data.add(
                    ComponentData(
                        GroupComponent(
                            ComponentData(
                                HeaderComponent(
                                    name = stringProvider.getUsersGroupTitle(members.size),
                                    order = data.size
                                )
                            ),
                            items = members
                        ),
                        IdComponent(Reports.TypeUsersGroup)
                    )
                )
            }
            // data.toList() emits a read-only copy, so the list built up here is not exposed.
            it.onSuccess(data.toList())
        }

    /**
     * These three when blocks share the same four type keys; a new report type must be added to
     * all of them. Any other key yields an empty title.
     */
    private fun getReportTitleByType(type: String?) = when (type) {
        "users_activity" -> stringProvider.getReportUsersActivityTitle()
        "tests_scores" -> stringProvider.getReportScoresTitle()
        "materials_passing" -> stringProvider.getReportMaterialsPassingTitle()
        "tests_average_passing" -> stringProvider.getReportTestsAveragePassingTitle()
        else -> ""
    }

    private fun getReportDescriptionByType(type: String?) = when (type) {
        "users_activity" -> stringProvider.getReportUsersActivityDescription()
        "tests_scores" -> stringProvider.getReportScoresDescription()
        "materials_passing" -> stringProvider.getReportMaterialsPassingDescription()
        "tests_average_passing" -> stringProvider.getReportTestsAveragePassingDescription()
        else -> ""
    }

    /**
     * Unmatched or null types map to Reports.TypeUnknownId rather than throwing.
     */
    private fun getReportIdByType(type: String?): Int = when (type) {
        "users_activity" -> Reports.TypeUsersActivityId
        "tests_scores" -> Reports.TypeTeamResultsId
        "materials_passing" -> Reports.TypeMaterialsPassingId
        "tests_average_passing" -> Reports.TypeTestsAveragePassingId
        else -> Reports.TypeUnknownId
    }

    /**
     * Reports the network provider's current connection state without making any request.
     */
    fun isOnline() = networkStateProvider.isConnected

    /**
     * Blocks the calling thread until the filtered request finishes; a failure returns an empty
     * list. getUsers calls it with the current fetch() of both repositories.
     */
    fun getUsersByFilters(
        managerId: Int,
        formFilter: MultiTreeNode<FormFilterRepository.FormFilterBody>,
        groupFilter: MultiTreeNode<GroupFilterRepository.GroupFilterBody>
    ): List<EmployeeListBean> = api.getUsersByFilters(managerId, formFilter, groupFilter)
        .onErrorReturn { ArrayList() }
        .blockingGet()
        .toMutableList()

    /**
     * A selection in either repository is enough to count as filtered.
     */
    fun hasFilters() = formRepository.hasSelectedItems() || groupRepository.hasSelectedItems()

    /**
     * Only resets the selections. Callers must call getUsers again to load the unfiltered list.
     */
    fun clearFilters() {
        formRepository.clear()
        groupRepository.clear()
    }
}
