/*
 * Fetches one employee's learning materials through the team API, converts each one to a
 * MaterialListBean with a pass status, and builds the screen's filter tags and status groups.
 * getMaterials produces the list that getFilterItems and getFilteredMaterials take as input. Both
 * of those methods also take the selected content-type and module filter. resultTypeToContentType
 * turns a bean's type back into the same type strings that getMaterials reads, which keeps
 * filtering consistent with parsing. The deadline and color providers are used only when learning
 * programs are converted.
 */
package com.elberex.myteam.screens.employee_materials

import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.MaterialGroupBean
import com.elberex.core.data.MaterialListBean
import com.elberex.core.data.MaterialStatus
import com.elberex.core.data.ResultType
import com.elberex.core.data.SelectedTagComponent
import com.elberex.core.data.TagListComponent
import com.elberex.core.data.TagComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.data.ModuleComponent
import com.elberex.core.providers.DeadlineProvider
import com.elberex.core.providers.FilterByContentTypeProvider
import com.elberex.core.providers.FilterContentByModuleId
import com.elberex.core.providers.ListLPColorSelector
import com.elberex.core.services.ModuleAvailabilityProvider
import com.elberex.myteam.MyTeamContextService
import com.elberex.myteam.data.ImageAttr
import com.elberex.myteam.services.MyTeamApiService
import com.elberex.myteam.services.dtos.employee_details.EmployeeDetailsMaterialDto
import com.elberex.myteam.services.dtos.employee_materials.LastActive
import com.elberex.screens.types.base.interactor.Interactor

import io.reactivex.Single

import java.util.LinkedList

import javax.inject.Inject

class EmployeeMaterialsInteractor @Inject constructor(
    private val teamApiService: MyTeamApiService,
    private val contextService: MyTeamContextService,
    private val filterProvider: FilterByContentTypeProvider
) : Interactor() {

    /**
     * These three providers are taken from the application assembly when the object is built, so
     * BaseApp's assembly must be ready before this interactor is created.
     */
    private val moduleAvailabilityProvider: ModuleAvailabilityProvider =
        BaseApp.getApplication().assembly.getInstance(ModuleAvailabilityProvider::class.java)

    private val deadlineProvider: DeadlineProvider =
        BaseApp.getApplication().assembly.getInstance(DeadlineProvider::class.java)

    private val colorSelector: ListLPColorSelector =
        BaseApp.getApplication().assembly.getInstance(ListLPColorSelector::class.java)

    val isOnline: Boolean get() = contextService.isOnline()

    fun getImageAttrs(type: String): ImageAttr? = contextService.getImageAttrs(type)

    /**
     * Emits the response's user entry paired with the converted materials. A material whose type
     * is not one of the five handled strings maps to null and is dropped, so the list can be
     * shorter than the response. Otherwise it keeps the response order.
     */
    fun getMaterials(userId: Int, managerId: Int): Single<Pair<LastActive, List<MaterialListBean>>> =
        teamApiService.getEmployeeMaterials(userId, managerId)
            .map { data ->
                val materials = data.materials.mapNotNull {
                    // Any status other than "success" or "fail", including null or unknown text,
                    // counts as not yet passed.
                    val status = when (it.progress.status) {
                        "success" -> MaterialStatus.PASSED
                        "fail" -> MaterialStatus.FAILED
                        else -> MaterialStatus.NOT_PASSED_YET
                    }
                    when (it.type) {
                        "tests" -> mapTest(it, status)
                        "events" -> mapEvent(it, status)
                        "trainings" -> mapTraining(it, status)
                        "interviews" -> mapSurvey(it, status)
                        "learning_programs" -> mapProgram(it, status)
                        else -> null
                    }
                }
                data.user to materials
            }

    /**
     * For events, the only progress value passed is the event progress status. The numeric
     * arguments after it are zero.
     */
    private fun mapEvent(it: EmployeeDetailsMaterialDto, status: MaterialStatus) =
        MaterialListBean(
            it.id, it.name, it.moduleId, it.moduleName, it.image,
            it.progress.eventProgress.status, 0, 0, 0L, it.order, status, ResultType.Events,
            false, true, false, false, 0, 0
        )

    /**
     * isChecking is turned into a flag by comparing it with 1, so any other value gives false.
     * percent is set after construction because this constructor call does not take it.
     */
    private fun mapTest(dto: EmployeeDetailsMaterialDto, status: MaterialStatus) =
        MaterialListBean(
            dto.id, dto.name, dto.moduleId, dto.moduleName, dto.image,
            dto.progress.testProgress.currentTurn, dto.progress.testProgress.turnsCount,
            dto.progress.testProgress.completeDate, dto.progress.testProgress.testTime.toLong(), dto.order,
            status, ResultType.Test,
            false, true, false, dto.progress.testProgress.isChecking == 1, 0, 0
        ).apply {
            percent = dto.progress.testProgress.percent
        }

    /**
     * Trainings prefer the wide image and fall back to the regular image. Their progress values
     * come from the final test progress.
     */
    private fun mapTraining(it: EmployeeDetailsMaterialDto, status: MaterialStatus) =
        MaterialListBean(
            it.id,
            it.name,
            it.moduleId,
            it.moduleName,
            it.imageWide ?: it.image,
            it.progress.finalTestProgress.currentTurn,
            it.progress.finalTestProgress.turnsCount,
            it.progress.finalTestProgress.completeDate,
            it.progress.finalTestProgress.testTime.toLong(),
            it.order,
            status,
            ResultType.Training,
            false,
            true,
            false,
            false,
            0,
            0
        )

    /**
     * Surveys pass the question count where tests pass the turn count. The completion date comes
     * from the interview progress.
     */
    private fun mapSurvey(it: EmployeeDetailsMaterialDto, status: MaterialStatus) =
        MaterialListBean(
            it.id,
            it.name,
            it.moduleId,
            it.moduleName,
            it.image,
            0,
            it.progress.interviewProgress.questions,
            it.progress.interviewProgress.competeDate,
            0L,
            it.order,
            status,
            ResultType.Survey,
            false,
            true,
            false,
            false,
            0,
            0
        )

    /**
     * Programs default a missing percent and a missing last-active time to 0. They use the wide
     * image with no fallback. The deadline fields and the computed title are passed by name.
     */
    private fun mapProgram(it: EmployeeDetailsMaterialDto, status: MaterialStatus) =
        MaterialListBean(
            it.id,
            it.name,
            it.moduleId,
            it.moduleName,
            it.imageWide,
            it.progress.percent ?: 0,
            0,
            it.progress.lastActive ?: 0L,
            0L,
            it.order,
            status,
            ResultType.LearningPrograms,
            false,
            true,
            false,
            false,
            0,
            0,
            deadlineForPassingAt = it.deadlineForPassingAt,
            deadlineForPassingNoticeForTime = it.deadlineForPassingNoticeForTime,
            deadlineTitleInfo = getDeadlineTitle(it)
        )

    /**
     * Builds a deadline title only when deadlineForPassingAt is present and positive. A null value
     * becomes -1 and a value of 0 fails the test, and both give empty text with color 0. A missing
     * notice time or end time is passed to the provider as 0.
     */
    private fun getDeadlineTitle(materialDto: EmployeeDetailsMaterialDto): Pair<CharSequence, Int> {
        return if ((materialDto.deadlineForPassingAt ?: -1) > 0) {
            val text = deadlineProvider.getComponent(
                materialDto.deadlineForPassingAt ?: 0,
                materialDto.deadlineForPassingNoticeForTime ?: 0,
                materialDto.progress.endTime ?: 0
            ).text

            val status = deadlineProvider.getStatus(
                materialDto.deadlineForPassingAt ?: 0,
                materialDto.deadlineForPassingNoticeForTime ?: 0,
                materialDto.progress.endTime ?: 0
            )
            // The text color follows the deadline status that the provider reports for the same
            // three values.
            val colorRes = colorSelector.getColor(status)
            Pair(text, colorRes)
        } else {
            Pair("", 0)
        }

    }

    /**
     * Returns a single ComponentData that holds the selected tag and the list of all filter tags,
     * or an empty list when there are no materials.
     */
    fun getFilterItems(
        materials: List<MaterialListBean>,
        selectedResultType: FilterContentByModuleId
    ): List<ComponentData> {
        if (materials.isEmpty()) {
            return emptyList()
        }

        val result = ComponentData()
        val filterItems = mutableListOf<ComponentData>()
        // Passes the distinct content-type and module pairs, removing duplicates through set
        // equality. A type with no content-type string becomes an empty string.
        val filters = filterProvider.getFilters(materials.map {
            FilterContentByModuleId(
                contentType = resultTypeToContentType(it.type).orEmpty(),
                moduleId = it.moduleId
            )
        }.toSet().toList())

        // The first filter whose type and module equal the current selection supplies the selected
        // tag's title.
        filters.firstOrNull { FilterContentByModuleId(contentType = it.type, moduleId = it.moduleId) == selectedResultType }
            ?.let {
                result += SelectedTagComponent(it.title)
            }
        filterItems.addAll(
            filters.map {
                ComponentData {
                    +TagComponent(it.title)
                    +TypeStringComponent(it.type)
                    +ModuleComponent(it.moduleId, it.title)
                }
            }
        )

        // When nothing matched the selection, an empty selected tag is added, so the result always
        // contains one.
        if (result.get<SelectedTagComponent>() == null) {
            result += SelectedTagComponent("")
        }

        result += TagListComponent(filterItems)

        return listOf(result)
    }

    /**
     * Groups the (optionally filtered) materials by status: not passed, failed, passed.
     */
    fun getFilteredMaterials(
        materials: List<MaterialListBean>,
        filter: FilterContentByModuleId
    ): Map<MaterialGroupBean, List<MaterialListBean>> {
        if (materials.isEmpty()) {
            return emptyMap()
        }
        val filtered = LinkedHashMap<MaterialGroupBean, List<MaterialListBean>>()
        // An empty contentType disables filtering. Otherwise an item must match both the type and
        // the module. For example, "tests" with module 5 keeps only tests from module 5.
        val totalItems = if (filter.contentType.isNotEmpty()) {
            materials.filter {
                resultTypeToContentType(it.type) == filter.contentType && it.moduleId == filter.moduleId
            }
        } else {
            materials
        }
        val notPassedItems = LinkedList<MaterialListBean>()
        val passedItems = LinkedList<MaterialListBean>()
        val failedItems = LinkedList<MaterialListBean>()

        // Items are sorted into the three buckets by status. Any other status falls to the empty
        // branch and appears in no group.
        totalItems.forEach {
            when (it.status) {
                MaterialStatus.NOT_PASSED_YET -> notPassedItems.add(it)
                MaterialStatus.FAILED -> failedItems.add(it)
                MaterialStatus.PASSED -> passedItems.add(it)
                else -> {}
            }
        }

        // The groups are added only when at least one item was sorted. In that case all three are
        // added, even empty ones, in a fixed order kept by LinkedHashMap, and each key carries its
        // count. For example, two failed items give counts 0, 2 and 0.
        if (notPassedItems.size + failedItems.size + passedItems.size > 0) {
            filtered[MaterialGroupBean(MaterialStatus.NOT_PASSED_YET, notPassedItems.size)] =
                notPassedItems
            filtered[MaterialGroupBean(MaterialStatus.FAILED, failedItems.size)] = failedItems
            filtered[MaterialGroupBean(MaterialStatus.PASSED, passedItems.size)] = passedItems
        }
        return filtered
    }

    fun isAchievementsEnabled(): Boolean {
        return moduleAvailabilityProvider.isModuleAvailable("achievements")
    }

    /**
     * Maps a type to the same strings that getMaterials reads from the API. Any other type gives
     * null.
     */
    fun resultTypeToContentType(type: ResultType): String? =
        when (type) {
            ResultType.Test -> "tests"
            ResultType.Training -> "trainings"
            ResultType.Survey -> "interviews"
            ResultType.Events -> "events"
            ResultType.LearningPrograms -> "learning_programs"
            else -> null
        }
}
