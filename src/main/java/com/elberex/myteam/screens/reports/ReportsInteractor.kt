/*
 * Builds the report screens for a manager's team: material passing by status, user activity,
 * average results and team results. Each public fetch method runs an API call inside
 * RunnerEmitter, which hands the result to the given EmitListener. It turns the response into an
 * insertion-ordered map: a chart header comes first, then group rows whose values are their child
 * rows. Group rows carry IsGroupComponent, a color, a progress bar and a ClickableComponent only
 * when they have children. When a response has nothing to show, addEmptyElements fills the same
 * map shape with a blank chart and an EmptyComponent entry, and getEmptyStubItems builds that stub
 * synchronously from a numeric type id.
 */
package com.elberex.myteam.screens.reports

import com.elberex.commonresources.data.api.Image
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ArcSectorComponent
import com.elberex.core.data.ClickableComponent
import com.elberex.core.data.ColorComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.EmptyComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.ImageComponent
import com.elberex.core.data.ImageErrorComponent
import com.elberex.core.data.ImageStyleComponent
import com.elberex.core.data.IsGroupComponent
import com.elberex.core.data.ProgressComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TitleDescriptionComponent
import com.elberex.core.data.TypeIdComponent
import com.elberex.core.providers.ColorProvider
import com.elberex.core.providers.ContentIconProvider
import com.elberex.core.providers.ErrorDescProvider
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.core.services.repository.EmitListener
import com.elberex.core.services.repository.RunnerEmitter
import com.elberex.core.services.time.ElberexTimeHandler
import com.elberex.core.view.SectorItemWithoutContext
import com.elberex.myteam.data.ReportMaterialStatusDto
import com.elberex.myteam.data.UserDto
import com.elberex.myteam.services.MyTeamApiService
import com.elberex.myteam.services.MyTeamStringProvider
import com.elberex.screens.types.base.interactor.Interactor
import java.text.DecimalFormat
import javax.inject.Inject

/**
 * Screen-independent logic for the reports screens; the API, strings, colors, error icons and time
 * formatting come through constructor injection.
 */
class ReportsInteractor @Inject constructor(
    private val api: MyTeamApiService,
    private val stringProvider: MyTeamStringProvider,
    private val errorDescProvider: ErrorDescProvider,
    private val colorProvider: ColorProvider,
    private val timeHandler: ElberexTimeHandler
) : Interactor() {

    /**
     * Formats percents with at most one fractional digit and no trailing zero, e.g. 66.67f becomes
     * "66.7" and 50f becomes "50"; the decimal separator follows the default locale.
     */
    private val formatter = DecimalFormat("#.#")
    private val networkProvider: NetworkStateProvider
    private val contentIconProvider: ContentIconProvider

    /**
     * These two providers are resolved from the application assembly instead of the constructor,
     * so BaseApp's application and assembly must already exist when this interactor is created.
     */
    init {
        val assembly = BaseApp.getApplication().assembly
        networkProvider = assembly.getInstance(NetworkStateProvider::class.java)
        contentIconProvider = BaseApp.getApplication().assembly.getInstance(ContentIconProvider::class.java)
    }

    /**
     * Emits the passing breakdown for one material type: a percent chart, then the not-started,
     * failed and passed groups, each mapped to its material rows.
     */
    fun getMaterialsPassing(
        emitter: EmitListener<Map<ComponentData, List<ComponentData>>>,
        managerId: Int?, type: String, moduleId: Int?
    ) {
        RunnerEmitter<Map<ComponentData, List<ComponentData>>>().run(emitter) {
            // "all" sends null type and module id so the request is not filtered; any other type
            // is sent together with moduleId.
            val response = if (type != ("all")) {
                api.getMaterialsPassing(managerId, type, moduleId)
            } else {
                api.getMaterialsPassing(managerId, null, null)
            }
            val items = mutableMapOf<ComponentData, List<ComponentData>>()
            val materials = response.success.materials
            if (materials != null) {
                val success = materials.success
                val fail = materials.fail
                val notStarted = materials.notStarted
                // Concatenated in fail, success, notStarted order, so the de-duplication below
                // keeps the first status list an id/type pair appears in.
                val allItems = fail + success + notStarted

                // A material may appear in several status lists; count each id/type pair once
                val mutableSet = mutableSetOf<String>()
                val uniqueItems = mutableListOf<ReportMaterialStatusDto>()
                with(allItems) {
                    for (item in this) {
                        if (mutableSet.add("${item.id} ${item.type}")) {
                            uniqueItems.add(item)
                        }
                    }
                }

                // uniqueItems only decides whether the chart is built; the group rows below still
                // take the raw status lists, duplicates included.
                if (uniqueItems.isNotEmpty()) {
                    val chartData = ComponentData()
                    // Three sectors drawn against a total of 100: success, fail and not-started
                    // percents, with the same colors that getStatusColor gives their groups.
                    chartData += ArcSectorComponent(
                        arrayOf(
                            SectorItemWithoutContext(
                                colorProvider.getCorrectColor(),
                                materials.successPercent
                            ),
                            SectorItemWithoutContext(
                                colorProvider.getWrongColor(),
                                materials.failPercent
                            ),
                            SectorItemWithoutContext(
                                colorProvider.getAppointedColor(),
                                materials.notStartedPercent
                            )

                        ), 100
                    )
                    chartData += TitleDescriptionComponent(
                        getTitleDialog(type),
                        getDescriptionDialog(type)
                    )
                    // The header goes in first with no children; because mutableMapOf keeps
                    // insertion order, the groups that follow appear as not started, failed,
                    // passed, with group ids 3, 2 and 1.
                    items[chartData] = listOf()
                    items[getGroupItemStatus(
                        NOT_STARTED,
                        notStarted,
                        type,
                        materials.notStartedPercent,
                        3
                    )] =
                        getStatusItems(NOT_STARTED, notStarted)
                    // For "interviews" there is no failed group, though the fail sector above is
                    // still drawn from failPercent.
                    if (type != ("interviews")) {
                        items[getGroupItemStatus(
                            FAIL,
                            fail,
                            type,
                            materials.failPercent,
                            2
                        )] =
                            getStatusItems(FAIL, fail)
                    }
                    items[getGroupItemStatus(
                        SUCCESS,
                        success,
                        type,
                        materials.successPercent,
                        1
                    )] =
                        getStatusItems(SUCCESS, success)
                } else {
                    addEmptyElements(items, getTitleDialog(type), getDescriptionDialog(type))
                }
            } else {
                // A null materials object gets the same empty layout as an empty one.
                addEmptyElements(items, getTitleDialog(type), getDescriptionDialog(type))
            }
            // Emits a read-only copy of the map, still in insertion order.
            items.toMap()
        }
    }

    /**
     * Turns each material into one child row: raw name, a formatted title with a status-specific
     * percent line, a picture only for trainings and learning programs, a placeholder icon for
     * failed image loads, and the id and numeric type id that identify the material.
     */
    private fun getStatusItems(status: Int, materials: List<ReportMaterialStatusDto>): List<ComponentData> {
        return materials.map { material ->
            val materialData = ComponentData()
            val title = getTitle(material.name ?: "")
            // A null percent shows as "0"; for FAIL with 33.33f the text comes from
            // getFailedMaterials("33.3").
            val description = getDescriptionMaterial(status, formatter.format(material.percent ?: 0f))
            val image = getImage(material)
            materialData += TitleComponent(material.name ?: "")
            materialData += TitleDescriptionComponent(title, description)
            // Only trainings and learning programs get an ImageComponent, and only when getImage
            // found one; other types show the ImageErrorComponent icon instead.
            if ((material.type == "trainings" || material.type == "learning_programs") && image != null) {
                materialData += ImageComponent(image)
            }
            materialData += ImageErrorComponent(getErrorDesc(material.type))
            materialData += IdComponent(material.id)
            materialData += TypeIdComponent(getTypeId(material.type))
            materialData
        }
    }

    /**
     * Prefers the wide image when it reports any size; otherwise falls back to the regular image,
     * which may be null.
     */
    private fun getImage(material: ReportMaterialStatusDto): Image? {
        return (if (material.imageWide?.hasAnySize() == true) material.imageWide else material.image)
    }

    /**
     * Builds one group header row: status color and title, a type-specific material count, and a
     * progress bar out of 100 where a null percent becomes 0; the id lets the caller tell groups
     * apart.
     */
    private fun getGroupItemStatus(
        status: Int,
        materials: List<ReportMaterialStatusDto>,
        type: String,
        percent: Float?,
        id: Int
    ): ComponentData {
        val itemStatusData = ComponentData()
        itemStatusData += ColorComponent(getStatusColor(status))
        // Rows with no materials get no ClickableComponent, so an empty group cannot be opened.
        if (materials.isNotEmpty()) {
            itemStatusData += ClickableComponent()
        }
        itemStatusData += IsGroupComponent
        itemStatusData += IdComponent(id)
        itemStatusData += TitleDescriptionComponent(
            getStatusDescription(status),
            getGroupTitle(type, materials.size)
        )
        itemStatusData += ProgressComponent(percent ?: 0F, 100F)

        return itemStatusData
    }

    /**
     * NOT_STARTED and any unknown status fall into the else branch and use the not-started text.
     */
    private fun getDescriptionMaterial(status: Int, percent: String): String {
        return when (status) {
            SUCCESS -> stringProvider.getPassedMaterials(percent)
            FAIL -> stringProvider.getFailedMaterials(percent)
            AVERAGE_RESULT -> stringProvider.getAveragePercent(percent)
            else -> stringProvider.getNotStartedMaterials(percent)
        }
    }

    /**
     * Any type other than the four listed, including "all", gets the all-materials title.
     */
    private fun getTitleDialog(type: String): String {
        return when (type) {
            ("interviews") -> stringProvider.getSurveyPassingDialogTitle()
            ("tests") -> stringProvider.getTestPassingDialogTitle()
            ("trainings") -> stringProvider.getCoursePassingDialogTitle()
            ("learning_programs") -> stringProvider.getLearningProgramPassingDialogTitle()
            else -> stringProvider.getAllMaterialsPassingDialogTitle()
        }
    }

    /**
     * Same type matching as getTitleDialog, so title and description of one dialog always belong
     * to the same type.
     */
    private fun getDescriptionDialog(type: String): String {
        return when (type) {
            ("interviews") -> stringProvider.getSurveyPassingDialogDescription()
            ("tests") -> stringProvider.getTestPassingDialogDescription()
            ("trainings") -> stringProvider.getCoursePassingDialogDescription()
            ("learning_programs") -> stringProvider.getLearningProgramPassingDialogDescription()
            else -> stringProvider.getAllMaterialsPassingDialogDescription()
        }
    }

    private fun getStatusDescription(status: Int): String {
        return when (status) {
            SUCCESS -> stringProvider.getPassedTitle()
            FAIL -> stringProvider.getFailedTitle()
            AVERAGE_RESULT -> stringProvider.getAverageResultsTitle()
            else -> stringProvider.getNotStartedTitle()
        }
    }

    /**
     * AVERAGE_RESULT reuses the success color; NOT_STARTED and unknown statuses get the appointed
     * color.
     */
    private fun getStatusColor(status: Int): Int {
        return when (status) {
            SUCCESS -> colorProvider.getCorrectColor()
            FAIL -> colorProvider.getWrongColor()
            AVERAGE_RESULT -> colorProvider.getCorrectColor()
            else -> colorProvider.getAppointedColor()
        }
    }

    /**
     * Builds the empty-state layout without a network call. The type ids match the TypeIdComponent
     * values set elsewhere: 1 user activity, 3 courses, 4 tests, 5 surveys, 6 learning programs, 8
     * team results, plus 7 for average results; any other id gets the all-materials strings.
     */
    fun getEmptyStubItems(typeId: Int): Map<ComponentData, List<ComponentData>> {
        val items = mutableMapOf<ComponentData, List<ComponentData>>()
        val title: String
        val description: String
        when (typeId) {
            1 -> {
                title = stringProvider.getUserActivityString()
                description = stringProvider.getUserActivityDialogDescription()
            }
            3 -> {
                title = stringProvider.getCoursePassingDialogTitle()
                description = stringProvider.getCoursePassingDialogDescription()
            }
            4 -> {
                title = stringProvider.getTestPassingDialogTitle()
                description = stringProvider.getTestPassingDialogDescription()
            }
            5 -> {
                title = stringProvider.getSurveyPassingDialogTitle()
                description = stringProvider.getSurveyPassingDialogDescription()
            }
            6 -> {
                title = stringProvider.getLearningProgramPassingDialogTitle()
                description = stringProvider.getLearningProgramPassingDialogDescription()
            }
            7 -> {
                title = stringProvider.getAverageResultsTitle()
                description = stringProvider.getAverageResultsDialogDescription()
            }
            8 -> {
                title = stringProvider.getTeamResultsTitle()
                description = stringProvider.getTeamResultsDialogDescription()
            }
            else -> {
                title = stringProvider.getAllMaterialsPassingDialogTitle()
                description = stringProvider.getAllMaterialsPassingDialogDescription()
            }
        }
        addEmptyElements(items, title, description)
        return items
    }

    /**
     * Adds two entries with no children: a chart header with no sectors (total 100) carrying the
     * screen's title and description, then a row holding only EmptyComponent.
     */
    private fun addEmptyElements(materialComponents: MutableMap<ComponentData, List<ComponentData>>, title: String, description: String) {
        val headerData = ComponentData()
        headerData += ArcSectorComponent(
            arrayOf(), 100
        )
        headerData += TitleDescriptionComponent(
            title,
            description
        )
        materialComponents[headerData] = listOf()
        val emptyData = ComponentData()
        emptyData += EmptyComponent
        materialComponents[emptyData] = listOf()
    }

    /**
     * Emits active versus inactive users: a two-sector chart, then an active and an inactive group
     * whose children are the sorted user rows.
     */
    fun getUserActivity(emitter: EmitListener<Map<ComponentData, List<ComponentData>>>, managerId: Int?) {
        RunnerEmitter<Map<ComponentData, List<ComponentData>>>().run(emitter) {
            val response = api.getUserActivity(managerId)
            val items = mutableMapOf<ComponentData, List<ComponentData>>()
            val activeUsersDto =
                if (response.success.activeUsers.isNullOrEmpty() && response.success.notActiveUsers.isNullOrEmpty()) {
                    addEmptyElements(
                        items, stringProvider.getUserActivityString(),
                        stringProvider.getUserActivityDialogDescription()
                    )
                    // Leaves the run block early with the empty layout, so no chart or groups are
                    // built.
                    return@run items.toMap()
                } else {
                    response.success.activeUsers ?: listOf()
                }
            val notActiveUsersDto = response.success.notActiveUsers ?: listOf()

            val chartData = ComponentData()
            // The chart total is the user count, not 100: with 3 active and 1 inactive the sectors
            // are 3 and 1 out of 4.
            chartData += ArcSectorComponent(
                arrayOf(
                    SectorItemWithoutContext(
                        colorProvider.getCorrectColor(),
                        activeUsersDto.size.toFloat()
                    ), SectorItemWithoutContext(
                        colorProvider.getWrongColor(),
                        notActiveUsersDto.size.toFloat()
                    )
                ), activeUsersDto.size + notActiveUsersDto.size
            )
            chartData += TitleDescriptionComponent(
                stringProvider.getUserActivityString(),
                stringProvider.getUserActivityDialogDescription()
            )
            items[chartData] = listOf()

            val activeUserItems = getUserActivityItems(activeUsersDto)
            val activeGroupData = ComponentData()
            activeGroupData += ColorComponent(colorProvider.getCorrectColor())
            if (activeUsersDto.isNotEmpty()) {
                activeGroupData += ClickableComponent()
            }
            activeGroupData += IsGroupComponent
            // The id is taken from the map size: the chart is already in, so the active group gets
            // 1; after it is added, the inactive group gets 2.
            activeGroupData += IdComponent(items.size)
            activeGroupData += TitleDescriptionComponent(
                stringProvider.getActiveUsers(),
                stringProvider.getCountUsers(activeUsersDto.size)
            )
            // Progress is the share of all users, e.g. 3 of 4 active gives 3/4 here and 1/4 on the
            // inactive group.
            activeGroupData += ProgressComponent(
                activeUsersDto.size.toFloat(),
                (activeUsersDto.size + notActiveUsersDto.size).toFloat()
            )
            items[activeGroupData] = activeUserItems

            val notActiveUserItems = getUserActivityItems(notActiveUsersDto)
            val notActiveGroupData = ComponentData()
            notActiveGroupData += ColorComponent(colorProvider.getWrongColor())
            if (notActiveUsersDto.isNotEmpty()) {
                notActiveGroupData += ClickableComponent()
            }
            notActiveGroupData += IsGroupComponent
            notActiveGroupData += IdComponent(items.size)
            notActiveGroupData += TitleDescriptionComponent(
                stringProvider.getNotActiveUsers(),
                stringProvider.getCountUsers(notActiveUsersDto.size)
            )
            notActiveGroupData += ProgressComponent(
                notActiveUsersDto.size.toFloat(),
                (activeUsersDto.size + notActiveUsersDto.size).toFloat()
            )
            items[notActiveGroupData] = notActiveUserItems
            items.toMap()
        }
    }

    /**
     * Builds one row per user after sorting with the given comparator. A lastActive above zero
     * shows the formatted date plus a days-ago text; zero or less shows the never-entered text.
     */
    private fun getUserActivityItems(users: List<UserDto>): List<ComponentData> {
        return users.sortedWith(ReportsInteractorGetUserActivityItemsInlinedSortedByClosure()).map { user ->
            val userData = ComponentData()
            val description =
                if (user.lastActive > 0) String.format(
                    "%s, %s",
                    timeHandler.getFormattedDate(
                        user.lastActive
                    ),
                    stringProvider.getCountDaysAgo(timeHandler.getCountDays(user.lastActive * 1000))
                ) else stringProvider.getDontEnterUser()
            userData += TitleDescriptionComponent(
                user.name,
                description
            )
            // The avatar is wrapped in an Image with only origin set; avatarStubResource covers a
            // failed or missing load.
            userData += ImageComponent(Image().apply { origin = user.image })
            userData += ImageErrorComponent(
                errorDescProvider.avatarStubResource
            )
            userData += IdComponent(user.id)
            // Type id 1 marks user rows, the same id getEmptyStubItems uses for the user-activity
            // stub.
            userData += TypeIdComponent(1)
            userData
        }
    }

    /**
     * Emits the average result: a single-sector chart at the server percent out of 100, then one
     * group holding every material as a row.
     */
    fun getAveragePassing(
        emitter: EmitListener<Map<ComponentData, List<ComponentData>>>,
        managerId: Int?
    ) {
        RunnerEmitter<Map<ComponentData, List<ComponentData>>>().run(emitter) {
            val averagePassingResponse = api.getAveragePassing(managerId).success
            val items = mutableMapOf<ComponentData, List<ComponentData>>()
            if (averagePassingResponse != null && !averagePassingResponse.materials.isNullOrEmpty()) {
                val chartData = ComponentData()
                chartData += ArcSectorComponent(
                    arrayOf(
                        SectorItemWithoutContext(
                            colorProvider.getCorrectColor(),
                            averagePassingResponse.percent
                        )
                    ),
                    100
                )
                chartData += TitleDescriptionComponent(
                    stringProvider.getAverageResultsTitle(),
                    stringProvider.getAverageResultsDialogDescription()
                )
                items[chartData] = emptyList()

                // Average results are shown as tests
                for (status in averagePassingResponse.materials) {
                    // This overwrites type on the response objects in place, before any row is
                    // built from them.
                    status.type = "tests"
                }

                // With type set to "tests", every row gets type id 4, the secondary tests icon as
                // its error placeholder, and no picture.
                val statusItems = getStatusItems(AVERAGE_RESULT, averagePassingResponse.materials)
                // Group id is items.size, which is 1 here since only the chart was added;
                // "average_result" makes getGroupTitle fall back to the generic material count
                // text.
                items[getGroupItemStatus(
                    AVERAGE_RESULT,
                    averagePassingResponse.materials,
                    "average_result",
                    averagePassingResponse.percent,
                    items.size
                )] =
                    statusItems
            } else {
                addEmptyElements(
                    items, stringProvider.getAverageResultsTitle(),
                    stringProvider.getAverageResultsDialogDescription()
                )
            }
            // Emits the mutable map itself, unlike the methods that return items.toMap().
            items
        }
    }

    /**
     * Emits team results: a chart at the server percent, then one group whose children are the
     * users' score rows, sorted with the given comparator.
     */
    fun getTeamResults(
        emitter: EmitListener<Map<ComponentData, List<ComponentData>>>,
        managerId: Int?
    ) {
        RunnerEmitter<Map<ComponentData, List<ComponentData>>>().run(emitter) {
            val teamResultsResponse = api.getTeamResults(managerId).success
            val items = mutableMapOf<ComponentData, List<ComponentData>>()
            if (teamResultsResponse != null && !teamResultsResponse.users.isNullOrEmpty()) {
                val chartData = ComponentData()
                chartData += ArcSectorComponent(
                    arrayOf(
                        SectorItemWithoutContext(
                            colorProvider.getCorrectColor(),
                            teamResultsResponse.percent
                        )
                    ),
                    100
                )
                chartData += TitleDescriptionComponent(
                    stringProvider.getTeamResultsTitle(),
                    stringProvider.getTeamResultsDialogDescription()
                )
                items[chartData] = emptyList()
                // Running totals filled in while the users are mapped; map is eager, so both sums
                // are complete before the group row reads them.
                var teamScore = 0
                var teamMaxScore = 0
                val userItems = teamResultsResponse.users.sortedWith(
                    ReportsInteractorGetTeamResultsSpecialInlinedSortedByClosure1x1()
                ).map { user ->
                    val userData = ComponentData()
                    userData += TitleDescriptionComponent(
                        user.name,
                        stringProvider.getTeamResultValue(
                            user.maxScores,
                            user.scores
                        )
                    )
                    userData += ImageComponent(Image().apply { origin = user.image })
                    // Team rows use a circular image style, which the user-activity rows do not
                    // set.
                    userData += ImageStyleComponent(ImageStyleComponent.CIRCLE)
                    userData += ImageErrorComponent(
                        errorDescProvider.avatarStubResource
                    )
                    userData += IdComponent(user.id)
                    // Type id 8 marks team-result rows and matches the team-results case in
                    // getEmptyStubItems.
                    userData += TypeIdComponent(8)
                    teamScore += user.scores
                    teamMaxScore += user.maxScores
                    userData
                }
                val groupData = ComponentData()
                groupData += ColorComponent(
                    colorProvider.getCorrectColor()
                )
                // users is non-empty inside this branch, so the group always gets
                // ClickableComponent here.
                if (teamResultsResponse.users.isNotEmpty()) {
                    groupData += ClickableComponent()
                }
                groupData += IsGroupComponent
                groupData += IdComponent(items.size)
                // The group shows the summed scores: users at 8 of 10 and 5 of 10 give
                // getTeamResultValue(20, 13).
                groupData += TitleDescriptionComponent(
                    stringProvider.getTeamResultsTitle(),
                    stringProvider.getTeamResultValue(
                        teamMaxScore,
                        teamScore
                    )
                )
                // The bar uses the server's percent, not the summed scores above.
                groupData += ProgressComponent(
                    teamResultsResponse.percent,
                    100F
                )
                items[groupData] = userItems
            } else {
                addEmptyElements(
                    items, stringProvider.getTeamResultsTitle(),
                    stringProvider.getTeamResultsDialogDescription()
                )
            }
            return@run items
        }
    }

    /**
     * Formatting with a single "%s" returns the title text unchanged.
     */
    fun getTitle(title: String): String {
        return String.format("%s", title)
    }

    /**
     * Count-dependent noun for the group description; unknown types such as "average_result" use
     * the generic material text.
     */
    private fun getGroupTitle(materialsType: String, count: Int): String {
        return when (materialsType) {
            ("interviews") -> stringProvider.getSurveyText(count)
            ("tests") -> stringProvider.getTestText(count)
            ("trainings") -> stringProvider.getCourseText(count)
            ("learning_programs") -> stringProvider.getLearningProgramText(count)
            else -> stringProvider.getMaterialText(count)
        }
    }

    /**
     * "trainings" has no case of its own and gets 3 through else, like any unknown type;
     * "average_result" shares 4 with tests.
     */
    private fun getTypeId(type: String): Int {
        return when (type) {
            ("interviews") -> 5
            ("tests") -> 4
            ("average_result") -> 4
            ("learning_programs") -> 6
            else -> 3
        }
    }

    /**
     * Chooses the placeholder shown when a row's image fails: content icons for surveys and tests,
     * the material stub for trainings and learning programs, the avatar stub for anything else.
     */
    private fun getErrorDesc(type: String): Int {
        return when (type) {
            ("interviews") -> contentIconProvider.getIconSecondary("interviews")
            ("tests") -> contentIconProvider.getIconSecondary("tests")
            ("average_result") -> contentIconProvider.getIconSecondary("tests")
            ("trainings") -> errorDescProvider.materialStubResource
            ("learning_programs") -> errorDescProvider.materialStubResource
            else -> errorDescProvider.avatarStubResource
        }
    }

    /**
     * Reads the provider's current connection flag at call time; nothing is cached.
     */
    fun isOnline(): Boolean {
        return networkProvider.isConnected
    }

    /**
     * Status codes passed to the description, color and group builders; NOT_STARTED has no case of
     * its own and is handled by their else branches.
     */
    companion object {
        const val SUCCESS = 0
        const val FAIL = 1
        const val NOT_STARTED = 2
        const val AVERAGE_RESULT = 3
    }
}
