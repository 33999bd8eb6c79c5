/*
 * Loads a team member's learning-program data through the API service and turns the resulting
 * ProgramDetailsResponse into UI component trees: one header block and one block per section. The
 * dependencies are resolved from the application assembly when the interactor is constructed.
 * getHeaderDataComponent combines the program title, the last-activity text, the image, a progress
 * percentage from getProgramProgressByMaterials and an optional deadline component fed by
 * getEndTime. getSectionsComponent walks the sorted sections and numbers each one. It passes a
 * NumberingState to getMaterialsComponent, which matches each section material to its statistic
 * and full DTO by id and builds a type-specific item for it.
 */
package com.elberex.myteam.screens.program_details

import com.elberex.commonresources.data.StatusMaterial
import com.elberex.core.toBoolean
import com.elberex.core.app.BaseApp
import com.elberex.core.data.AttemptsComponent
import com.elberex.core.data.ClickableComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.ImageComponent
import com.elberex.core.data.ImageErrorComponent
import com.elberex.core.data.ImageErrorDescComponent
import com.elberex.core.data.IsMaterialUnsupportedComponent
import com.elberex.core.data.ListComponent
import com.elberex.core.data.ProgressComponent
import com.elberex.core.data.StatusComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.data.user.UserStorage
import com.elberex.core.providers.DeadlineProvider
import com.elberex.core.providers.ErrorDescProvider
import com.elberex.core.providers.ListLPColorSelector
import com.elberex.core.providers.MaterialIconProvider
import com.elberex.core.services.ModuleAvailabilityProvider
import com.elberex.learningprograms.data.api.response.MaterialDto
import com.elberex.learningprograms.data.api.response.MaterialLightDto
import com.elberex.learningprograms.data.api.response.ProgramMaterialStatisticDto
import com.elberex.learningprograms.data.api.response.SectionDto
import com.elberex.myteam.MyTeamContextService
import com.elberex.myteam.services.MyTeamApiService
import com.elberex.myteam.services.MyTeamProgramDetailsDictionary
import com.elberex.myteam.services.MyTeamStringProvider
import com.elberex.myteam.services.StatusMaterialProvider
import com.elberex.myteam.services.dtos.material_details.ProgramDetailsResponse
import com.elberex.screens.types.base.interactor.Interactor

class MyTeamProgramDetailsInteractor : Interactor() {

    /**
     * Every provider below is fetched with assembly.getInstance during construction, so the
     * application assembly must already hold these types before the interactor is created.
     */
    private val contextService: MyTeamContextService =
        BaseApp.getApplication().assembly.getInstance(MyTeamContextService::class.java)
    private val errorDescProvider: ErrorDescProvider =
        BaseApp.getApplication().assembly.getInstance(ErrorDescProvider::class.java)
    private val apiService: MyTeamApiService =
        BaseApp.getApplication().assembly.getInstance(MyTeamApiService::class.java)
    private val materialIconProvider: MaterialIconProvider =
        BaseApp.getApplication().assembly.getInstance(MaterialIconProvider::class.java)
    private val statusMaterialProvider: StatusMaterialProvider =
        BaseApp.getApplication().assembly.getInstance(StatusMaterialProvider::class.java)
    private val stringProvider: MyTeamStringProvider =
        BaseApp.getApplication().assembly.getInstance(MyTeamStringProvider::class.java)
    private val deadlineProvider =
        BaseApp.getApplication().assembly.getInstance(DeadlineProvider::class.java)
    /**
     * A fresh selector and a fresh dictionary are owned by this interactor and are handed only to
     * deadlineProvider.getComponent in the header.
     */
    private val programColorSelector = ListLPColorSelector()

    private val dictionaryDeadline = MyTeamProgramDetailsDictionary()

    private val userStorage = BaseApp.getApplication().assembly.getInstance(UserStorage::class.java)

    private val moduleAvailabilityProvider = BaseApp.getApplication().assembly.getInstance(ModuleAvailabilityProvider::class.java)

    /**
     * Delegates directly to the context service; nothing is cached here.
     */
    fun isOnline() = contextService.isOnline()

    /**
     * Suspending pass-through to the API service, so it must be called from a coroutine; the ids
     * are forwarded in the same order.
     */
    suspend fun getData(userId: Int, programId: Int, managerId: Int) =
        apiService.getProgramMaterials(userId, programId, managerId)

    /**
     * Components are added in a fixed order: title, description, optional wide image, image-error
     * stub, progress out of 100, then an optional deadline. A null program name becomes an empty
     * title rather than skipping the component.
     */
    fun getHeaderDataComponent(response: ProgramDetailsResponse) =
        ComponentData().apply {
            plusAssign(
                TitleComponent(
                    response.learningProgram.name ?: ""
                )
            )

            // A value of 0 means no statistic carries a start or end time, including the empty
            // list. In that case an empty DescriptionComponent is still added, so the header
            // always has a description slot.
            if (response.statistic.materials.getLastActiveByMaterials() != 0L)
                plusAssign(
                    DescriptionComponent(
                        stringProvider.getLastActive(response.statistic.materials.getLastActiveByMaterials())
                    )
                )
            else plusAssign(
                DescriptionComponent(
                    ""
                )
            )

            // The wide image is added only when present; the error-description stub below is added
            // either way.
            response.learningProgram.imageWide?.let { plusAssign(ImageComponent(it)) }

            plusAssign(ImageErrorDescComponent(errorDescProvider.materialStub))
            // Progress is scaled to a maximum of 100f. Sections whose materials list is null
            // contribute no materials to the required-material lookup.
            plusAssign(
                ProgressComponent(
                    response.statistic.materials.getProgramProgressByMaterials(
                        materialLightDtoList = response.learningProgram.sections.flatMap {
                            it.materials ?: emptyList()
                        },
                    ),
                    100f
                )
            )

            // A deadline component appears only for a positive deadline. When getEndTime returns
            // null because there are no statistics, 0L is passed as the end time.
            if (response.learningProgram.deadlineForPassingAt > 0)
                plusAssign(
                    deadlineProvider.getComponent(
                        response.learningProgram.deadlineForPassingAt,
                        response.learningProgram.deadlineForPassingNoticeForTime,
                        response.getEndTime() ?: 0L,
                        "text",
                        dictionaryDeadline,
                        programColorSelector
                    )
                )
        }

    /**
     * Splits statistic entries into required and optional by looking each id up in the program
     * sections. Each time is endTime, else viewedTime, else -1, so an untouched material
     * contributes -1.
     */
    private fun ProgramDetailsResponse.getEndTime(): Long? {
        val allResultRequired = arrayListOf<Long>()
        val allResultOptional = arrayListOf<Long>()
        statistic.materials.forEach {
            if (isRequiredMaterial(it.id)) {
                allResultRequired.add(it.endTime ?: it.viewedTime ?: -1)
            } else {
                allResultOptional.add(it.endTime ?: it.viewedTime ?: -1)
            }
        }
        return if (allResultRequired.isNotEmpty()) {
            // A required time of 0 wins outright; otherwise the latest time is used. For example,
            // required times [1200, -1] give 1200 and [0, 500] give 0. If every required entry
            // lacks both times, the result is -1.
            if (allResultRequired.contains(0)) 0 else allResultRequired.max()
        } else {
            // allResultRequired is always empty on this branch, so only the optional times count.
            // If statistic.materials is empty, the result is null.
            allResultOptional.addAll(allResultRequired)
            if (allResultOptional.contains(0)) 0 else allResultOptional.maxOrNull()
        }
    }

    /**
     * Flattens all sections again on each call, and it is called once per statistic entry. An id
     * found in no section yields a null isRequired, which is then passed through the core
     * toBoolean extension.
     */
    private fun ProgramDetailsResponse.isRequiredMaterial(id: Int): Boolean =
        learningProgram.sections.flatMap { it.materials ?: emptyList() }
            .firstOrNull { it.id == id }
            ?.isRequired
            .toBoolean()

    /**
     * Получить данные о разделах и материалах
     */
    fun getSectionsComponent(response: ProgramDetailsResponse): List<ComponentData> {
        // Incremented before use, so the first section is numbered 1 and numbering follows the
        // sorted order, not the response order.
        var sectionIndex = 0

        // One NumberingState is shared across all sections of this call and is mutated as each
        // section is built.
        val orderState = NumberingState()

        return arrayListOf<ComponentData>().apply {

            // sortedWith returns a new list, so the response's own section order is left
            // untouched.
            response.learningProgram.sections.sortedWith(MyTeamProgramDetailsInteractorGetSectionsComponentInlinedSortedByClosure()).forEach {

                sectionIndex += 1

                val sectionData = ComponentData().apply {
                    // Marks this block as a section group, as opposed to the material type tags
                    // used inside getMaterialsComponent.
                    plusAssign(TypeStringComponent("group"))
                    // Produces titles such as "1. Intro" through the two-argument
                    // getTitleWithOrder.
                    plusAssign(TitleComponent(getTitleWithOrder(it.name, sectionIndex)))
                    it.description?.let { plusAssign(DescriptionComponent(it)) }

                    // Must be set before getMaterialsComponent runs, because material titles read
                    // sectionIndex from this shared state.
                    orderState.sectionIndex = sectionIndex

                    val materialComponent = getMaterialsComponent(
                        response.statistic.materials, it, response.materials, orderState
                    )

                    // Running total of built material items across sections. Sections with 3 and
                    // then 2 built items leave it at 5. Materials skipped for lacking statistics
                    // are not counted.
                    orderState.throughIndex += materialComponent.items.size

                    plusAssign(materialComponent)
                }

                add(sectionData)
            }
        }
    }

    /**
     * Данные материалов
     */
    private fun getMaterialsComponent(
        materialsStatisticDto: List<ProgramMaterialStatisticDto>,
        sectionDto: SectionDto,
        materialsFullDtoList: List<MaterialDto>,
        numberingState: NumberingState,
    ): ListComponent {

        // Builds one ComponentData per section material and wraps the whole list in a
        // ListComponent. An empty list results when the section's materials are null or none of
        // them has a statistic.
        return arrayListOf<ComponentData>().apply {

            sectionDto.materials?.forEach {

                // Both lookups match by id. The statistic entry is required, while the full DTO
                // may be missing and only guards the attempts, progress-for-tests and image parts.
                val material = materialsStatisticDto.firstOrNull { m -> m.id == it.id }
                val materialFullDto = materialsFullDtoList.firstOrNull { m -> m.id == it.id }
                // Materials with no statistic entry produce no item at all.
                if (material != null) {
                    ComponentData().apply {

                        // Titles use the "section.material name" form, for example "2.3 Quiz",
                        // with the section number taken from the shared NumberingState.
                        plusAssign(
                            TitleComponent(
                                getTitleWithOrder(
                                    it.name,
                                    numberingState.sectionIndex,
                                    size + 1
                                )
                            )
                        )

                        // Computed once and reused by the test branch to choose its description
                        // and controls.
                        val statusMaterial = statusMaterialProvider.getStatusMaterial(material)
                        plusAssign(
                            StatusComponent(listOf(
                                statusMaterial
                            ))
                        )

                        /**
                         * флаг для отображения иконки "не поддерживается"
                         */
                        var isUnsupported = false

                        // Dispatch is by the raw type string from the statistic entry. Any type
                        // not listed here sets the unsupported flag and gets no description or
                        // type tag.
                        when (material.type) {
                            "longread" -> {
                                plusAssign(
                                    DescriptionComponent(
                                        stringProvider.getCompletedLongreadDescription(material)
                                    )
                                )
                                plusAssign(IdComponent(it.id))
                                plusAssign(
                                    ImageErrorComponent(
                                        materialIconProvider.getIconLight(
                                            "longread"
                                        )
                                    )
                                )
                                plusAssign(TypeStringComponent("longread"))
                            }

                            "video" -> {
                                plusAssign(
                                    DescriptionComponent(
                                        stringProvider.getCompletedVideoDescription(material.percent)
                                    )
                                )
                                // A null percent shows as 0 out of 100.
                                plusAssign(ProgressComponent(material.percent?.toFloat() ?: 0f, 100f))
                                plusAssign(IdComponent(it.id))
                                plusAssign(
                                    ImageErrorComponent(
                                        materialIconProvider.getIconLight(
                                            "video"
                                        )
                                    )
                                )
                                plusAssign(TypeStringComponent("video"))
                            }

                            "test" -> {

                                // Tests under review show the on-checking text. All other tests
                                // describe percent, attempts used and allowed attempts, with null
                                // attempts and a missing full DTO both read as 0.
                                plusAssign(
                                    DescriptionComponent(
                                        if (statusMaterial == StatusMaterial.ON_CHECKING) {
                                            stringProvider.getOnCheckingText()
                                        } else stringProvider.getCompletedTestDescription(
                                            material.percent,
                                            material.attempt ?: 0,
                                            materialFullDto?.attemptsCount ?: 0
                                        )
                                    )
                                )

                                // Tests not yet finished with SUCCESS or FAILURE get progress and
                                // attempt counters only when the full DTO exists. Finished tests
                                // get a ClickableComponent instead.
                                if (statusMaterial != StatusMaterial.SUCCESS && statusMaterial != StatusMaterial.FAILURE) {
                                    materialFullDto?.let { fullDto ->
                                        plusAssign(ProgressComponent(material.percent?.toFloat() ?: 0f, 100f))
                                        plusAssign(
                                            AttemptsComponent(
                                                material.attempt ?: 0,
                                                fullDto.attemptsCount ?: 0
                                            )
                                        )
                                    }
                                } else {
                                    plusAssign(ClickableComponent())
                                }
                                plusAssign(IdComponent(it.id))
                                plusAssign(
                                    ImageErrorComponent(
                                        materialIconProvider.getIconLight(
                                            "test"
                                        )
                                    )
                                )
                                plusAssign(TypeStringComponent("test"))
                            }

                            "link" -> {
                                plusAssign(DescriptionComponent(stringProvider.getLinkDescription()))
                                plusAssign(
                                    ImageErrorComponent(
                                        materialIconProvider.getIconLight(
                                            "link"
                                        )
                                    )
                                )
                                plusAssign(TypeStringComponent("link"))
                            }

                            "pdf" -> {
                                plusAssign(DescriptionComponent(stringProvider.getPdfDescription()))
                                plusAssign(
                                    ImageErrorComponent(
                                        materialIconProvider.getIconLight(
                                            "pdf"
                                        )
                                    )
                                )
                                plusAssign(TypeStringComponent("pdf"))
                            }

                            "html" -> {
                                plusAssign(DescriptionComponent(stringProvider.getHtmlDescription()))
                                plusAssign(
                                    ImageErrorComponent(
                                        materialIconProvider.getIconLight(
                                            "html"
                                        )
                                    )
                                )
                                plusAssign(TypeStringComponent("html"))
                            }

                            "scorm" -> {
                                plusAssign(DescriptionComponent(stringProvider.getScormDescription()))
                                plusAssign(
                                    ImageErrorComponent(
                                        materialIconProvider.getIconLight(
                                            "scorm"
                                        )
                                    )
                                )
                                plusAssign(TypeStringComponent("scorm"))
                            }

                            "document" -> {
                                plusAssign(DescriptionComponent(stringProvider.getDocumentDescription()))
                                plusAssign(
                                    ImageErrorComponent(
                                        materialIconProvider.getIconLight(
                                            "document"
                                        )
                                    )
                                )
                                plusAssign(TypeStringComponent("document"))
                            }

                            else -> {
                                // Only this branch sets the flag, so the unsupported icon and
                                // marker below are added solely for unrecognised types.
                                isUnsupported = true
                            }
                        }

                        if (isUnsupported) {
                            +ImageErrorComponent(
                                materialIconProvider.getIconLight(
                                    "unsupported"
                                )
                            )
                            +IsMaterialUnsupportedComponent
                        }

                        // The image comes from the full DTO, not the statistic, and is added only
                        // when it reports at least one size.
                        materialFullDto?.let { fullDto ->
                            fullDto.image?.let {
                                if (it.hasAnySize()) plusAssign(
                                    ImageComponent(it)
                                )
                            }
                        }

                    }.let { data -> add(data) }

                }
            }
        }.run { ListComponent(this) }
    }

    /**
     * Высчитываем прогресс программы на основе пройденных материалов
     */
    private fun List<ProgramMaterialStatisticDto>.getProgramProgressByMaterials(
        materialLightDtoList: List<MaterialLightDto>
    ): Float = if (materialLightDtoList.filter { it.isRequired == 1 }.isNotEmpty()) {
        val requiredSize = materialLightDtoList.filter { it.isRequired == 1 }.size
        (this.count {
            // A successful statistic counts only if its id is also found among the section
            // materials with isRequired == 1. A required material without a statistic still raises
            // the denominator.
            statusMaterialProvider.getStatusMaterial(it) == StatusMaterial.SUCCESS &&
                    materialLightDtoList
                        .firstOrNull { material -> material.id == it.id }
                        ?.isRequired == 1

        }.toFloat() * 100f) / requiredSize
    } else {
        (this.count {
            // Without required materials, every successful statistic counts against the total
            // statistic count. An empty list divides 0f by 0, which yields NaN.
            statusMaterialProvider.getStatusMaterial(it) == StatusMaterial.SUCCESS
        }.toFloat() * 100f) / this.size
    }

    /**
     * Latest start or end time among the materials, 0 if there is none
     */
    private fun List<ProgramMaterialStatisticDto>.getLastActiveByMaterials(): Long {
        // Selects the entry with the latest start or end, then recomputes that same maximum for
        // the result, with null times read as 0. For example, entries (100, null) and (50, 300)
        // give 300.
        return maxByOrNull { maxOf(it.startTime ?: 0L, it.endTime ?: 0L) }?.run {
            maxOf(startTime ?: 0L, endTime ?: 0L)
        } ?: 0L
    }

    /**
     * String.format uses the default locale, so (Intro, 1) gives "1. Intro".
     */
    private fun getTitleWithOrder(title: String, order: Int): String =
        String.format("%d. %s", order, title)

    /**
     * Section and material numbers are joined by a dot, so (Quiz, 2, 3) gives "2.3 Quiz".
     */
    private fun getTitleWithOrder(title: String, sectionOrder: Int, materialOrder: Int) =
        String.format("%d.%d %s", sectionOrder, materialOrder, title)

    /**
     * Rewards depend only on whether the "achievements" module is available, not on the program
     * data.
     */
    fun canAssignReward(): Boolean = moduleAvailabilityProvider.isModuleAvailable(
        "achievements"
    )


    /**
     * Mutable holder shared between getSectionsComponent and getMaterialsComponent. sectionIndex
     * is the current section number and throughIndex is the running count of built items.
     */
    class NumberingState(
        var sectionIndex: Int = 0,
        var throughIndex: Int = 0,
    )
}
