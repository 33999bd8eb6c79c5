/*
 * Loads a manager's material-passing report and turns it into a pager of report screens: one
 * overall report first, then one page per distinct module and type that the content filter
 * provider keeps. On each successful load it rebuilds the screens, appends each page's
 * ReportModulePosition to listPositions in page order, and scrolls to the position saved in the
 * arguments. After scrolling it resets that saved position. The progress indicator is shown when
 * the request starts and hidden when it completes.
 */
package com.elberex.myteam.screens.report_progress_learning

import com.elberex.core.app.BaseApp
import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.providers.FilterByContentTypeProvider
import com.elberex.core.providers.FilterContentByModuleId
import com.elberex.core.services.repository.MainThreadEmitBuilder
import com.elberex.myteam.MyTeamAndroidRouter
import com.elberex.myteam.data.ReportMaterialsResponse
import com.elberex.myteam.screens.reports.ReportsArguments
import com.elberex.myteam.screens.reports.ReportsScreen
import com.elberex.screens.Screen
import com.elberex.screens.types.base.presenter.Presenter
import javax.inject.Inject
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

class ReportProgressLearningPresenter @Inject constructor() :
    Presenter<MyTeamAndroidRouter, ReportProgressLearningAndroidView, ReportProgressLearningInteractor, ReportProgressLearningScreenArgument>(),
    CoroutineScope {

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + SupervisorJob()

    /**
     * The default points at the overall report (module -1, type 2), and positionScreen -1 means
     * nothing to scroll to, so a fresh screen stays on the first page.
     */
    private var lastPosition =
        ReportModulePosition(
            moduleId = -1,
            typeId = 2,
            positionScreen = -1
        )

    /**
     * Holds one entry per page, in page order; the overall page is recorded with positionScreen
     * -1, so it is never scrolled to.
     */
    private val listPositions = mutableListOf<ReportModulePosition>()

    /**
     * Resolved from the application assembly on first access, which is the first successful load.
     */
    private val filterByContentTypeProvider: FilterByContentTypeProvider by lazy {
        BaseApp.getApplication().assembly.getInstance(FilterByContentTypeProvider::class.java)
    }

    override fun viewCreated() {
        super.viewCreated()
        getReportList()
    }

    /**
     * A position passed in here is restored after the next load, not immediately.
     */
    override fun setArguments(arguments: ReportProgressLearningScreenArgument?) {
        super.setArguments(arguments)
        arguments?.reportPosition?.let {
            lastPosition = it
        }
    }

    fun getReportList() {
        // When offline, the indicator is hidden before the request; onStart may show it again.
        if (!interactor.isOnline()) view.fadeOutProgress()
        interactor.getMaterialsPassing(
            MainThreadEmitBuilder<BaseElberexBean<ReportMaterialsResponse, Any>>()
                .onStart { view.fadeInProgress() }
                .onSuccess { materialsPassingDto, _ ->

                    val module =
                        (screen as ReportProgressLearningScreen).module

                    val screens = arrayListOf<Screen<*, *, *, *, *>>()

                    val moduleIdAll = -1
                    val typeIdAll = 2
                    val positionScreen0 = 0

                    // Page 0 is the overall report, which has type 2 and no module.
                    val firstReport = module.assembleScreenUnsafe(ReportsScreen::class.java) as ReportsScreen
                    firstReport.setArguments(
                        ReportsArguments(
                            id = typeIdAll,
                            managerId = arguments.managerId
                        )
                    )
                    screens.add(firstReport)

                    listPositions.add(
                        ReportModulePosition(
                            moduleId = moduleIdAll,
                            typeId = typeIdAll,
                            positionScreen = -1
                        )
                    )

                    // Positions are 1-based page indexes, because the overall report occupies page
                    // 0.
                    val reportModulePositions = mutableListOf<ReportModulePosition>()
                    // Missing lists count as empty, so materials are ordered as successful, then
                    // not started, then failed.
                    val successful =
                        materialsPassingDto.success.materials?.success ?: listOf()
                    val notStarted =
                        materialsPassingDto.success.materials?.notStarted ?: listOf()
                    val failed =
                        materialsPassingDto.success.materials?.fail ?: listOf()
                    val materials = successful + notStarted + failed
                    // Each new entry's position is its index plus 1; for example, the third
                    // distinct entry gets page 3. Entries equal to one already collected are
                    // skipped.
                    materials.forEach { materialDTO ->
                        val reportModule = ReportModulePosition(
                            materialDTO.moduleId,
                            convertType(materialDTO.type),
                            reportModulePositions.size + positionScreen0 + 1,
                            materialDTO.moduleName
                        )

                        if (!reportModulePositions.contains(reportModule)) reportModulePositions.add(
                            reportModule
                        )
                    }

                    // Turns each type id back into a content type string; type 2 and unknown ids
                    // become an empty string.
                    val contentTypes = reportModulePositions.map {
                        FilterContentByModuleId(convertToContentType(it.typeId), it.moduleId)
                    }

                    // Only the filters returned here get pages, and the provider's titles become
                    // the module names.
                    val contentTypesAvailable = filterByContentTypeProvider.getFilters(contentTypes)

                    // The list is rebuilt from the filtered result, so pages are renumbered with
                    // no gaps; for example, if the provider drops the second of three entries, the
                    // third gets page 2.
                    reportModulePositions.clear()
                    contentTypesAvailable.forEach {
                        val reportModule = ReportModulePosition(
                            it.moduleId,
                            convertContentTypeToId(it.type),
                            reportModulePositions.size + positionScreen0 + 1,
                            it.title
                        )
                        reportModulePositions.add(
                            reportModule
                        )
                    }

                    listPositions.addAll(reportModulePositions)

                    // Screens are added in the same order as the positions, so a positionScreen
                    // value is that screen's page index.
                    reportModulePositions.forEach {

                        val report = module.assembleScreenUnsafe(ReportsScreen::class.java) as ReportsScreen
                        report.setArguments(
                            ReportsArguments(
                                id = it.typeId,
                                managerId = arguments.managerId,
                                moduleId = it.moduleId,
                                moduleName = it.moduleName
                            )
                        )
                        screens.add(report)
                    }

                    view.setScreens(screens)
                    // After scrolling, the saved position and the arguments are reset to the
                    // default, so a later reload does not jump back to this page.
                    listPositions.firstOrNull { it == lastPosition }?.let {
                        if (it.positionScreen != -1) {
                            view.scrollTo(it.positionScreen)
                            lastPosition = ReportModulePosition(
                                moduleId = -1,
                                typeId = 2,
                                positionScreen = -1
                            )
                            arguments.reportPosition = lastPosition
                        }
                    }
                }
                .onError { }
                .onCompleted { view.fadeOutProgress() }
                .build(),
            arguments.managerId
        )
    }

    // Maps a material type name to its report type id; 2 stands for the overall report.
    private fun convertType(type: String): Int {
        return when (type) {
            "interviews" -> 5
            "tests" -> 4
            "trainings" -> 3
            "learning_programs" -> 6
            else -> 2
        }
    }

    /**
     * Uses the same mapping as convertType, applied to the type strings returned by the filter
     * provider.
     */
    private fun convertContentTypeToId(type: String): Int {
        return when (type) {
            "interviews" -> 5
            "tests" -> 4
            "trainings" -> 3
            "learning_programs" -> 6
            else -> 2
        }
    }

    /**
     * Inverse of convertContentTypeToId for types 3 to 6; any other id gives an empty string.
     */
    private fun convertToContentType(type: Int): String {
        return when (type) {
            5 -> "interviews"
            4 -> "tests"
            3 -> "trainings"
            6 -> "learning_programs"
            else -> ""
        }
    }

}
