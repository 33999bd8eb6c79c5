/*
 * Shows a manager one employee's learning materials and opens the matching detail screen when an
 * item is tapped. Loading fetches the employee's last-active record and material list on an IO
 * thread, caches the list, and pushes filter chips and a filtered list to the view. The current
 * filter is kept in lastFilter, seeded from the screen arguments and rebuilt whenever a chip is
 * tapped or cleared. Each action that needs the network checks interactor.isOnline first and shows
 * a connection error instead when offline.
 */
package com.elberex.myteam.screens.employee_materials

import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.MaterialListBean
import com.elberex.core.data.MaterialStatus
import com.elberex.core.data.ModuleComponent
import com.elberex.core.data.ResultType
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.formatters.TimeFormatter
import com.elberex.core.providers.FilterContentByModuleId
import com.elberex.core.screens.material_list.MaterialCommonListPresenter
import com.elberex.core.services.analytics.MyTeamAnalyticService
import com.elberex.core.services.time.ElberexTimeHandler
import com.elberex.core.view.adapters.header_expandable.Status
import com.elberex.core.view.adapters.tags.ChipListener
import com.elberex.myteam.MyTeamAndroidRouter
import com.elberex.myteam.data.HeaderData
import com.elberex.myteam.services.dtos.employee_materials.LastActive

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.Locale

import javax.inject.Inject

class EmployeeMaterialsPresenter @Inject constructor(
    @IsTablet private val isTablet: Boolean,
    private val timeHandler: ElberexTimeHandler,
    private val timeFormatter: TimeFormatter
) : MaterialCommonListPresenter<MyTeamAndroidRouter, EmployeeMaterialsView, EmployeeMaterialsInteractor, EmployeeMaterialsArg>(), ChipListener {

    /**
     * Empty type with no module id; this is the filter the interactor receives if no arguments
     * have been applied.
     */
    private var lastFilter: FilterContentByModuleId = FilterContentByModuleId("")
    private val analyticService = BaseApp.getApplication()
        .assembly
        .getInstance(MyTeamAnalyticService::class.java)
    /**
     * Assigned only by a successful load, and read by the answers-screen branch of
     * onMaterialClick; reading it before assignment throws UninitializedPropertyAccessException.
     */
    private lateinit var lastActive: LastActive
    /**
     * Only changed on tablets; isMaterialSelected compares items to it by equality.
     */
    private var lastSelectedItem: MaterialListBean? = null
    /**
     * Full unfiltered list from the last successful load, or null before one; the chip and clear
     * handlers do nothing while it is null.
     */
    private var materials:List<MaterialListBean>? = null

    override fun setArguments(arguments: EmployeeMaterialsArg?) {
        super.setArguments(arguments)
        // On tablets the arguments can change on a screen that already exists, so the filter is
        // rebuilt here; no reload happens, so the new filter shows on the next load.
        if (isTablet && screen.isConstructed()) {
            applyFiltersFromArgs()
        }
    }

    /**
     * Turns args.filter into a content-type string through the interactor, using "" when that
     * returns null, and keeps args.moduleId; does nothing when arguments are null.
     */
    private fun applyFiltersFromArgs() {
        val args = arguments
        args?.run {
            val resultType = interactor.resultTypeToContentType(args.filter)
            lastFilter = FilterContentByModuleId(
                resultType ?: "",
                moduleId = args.moduleId
            )
        }
    }


    override fun viewCreated() {
        super.viewCreated()
        // The filter is set before loading so the first list is already filtered.
        applyFiltersFromArgs()
        loadMaterials()
    }

    override fun showed() {
        super.showed()
        view.setTitle(arguments.userName)
    }


    /**
     * Progress is shown on subscribe and hidden in doFinally, so it also hides on error; the
     * disposable is registered so the base presenter can dispose it.
     */
    private fun loadMaterials() {
        if (interactor.isOnline) {
            addDisposable(interactor.getMaterials(arguments.userId, arguments.managerId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { view.fadeInProgress() }
                .doFinally { view.fadeOutProgress() }
                .subscribe { t1, throwable ->
                    if (throwable != null) {
                        view.showConnectionError()
                    } else if (t1 != null) {
                        // The pair's first value is the employee's last-active record, which also
                        // supplies the title; the second is the material list.
                        lastActive = t1.first
                        view.setTitle(t1.first.name)
                        materials = t1.second
                        // Chips are built from the whole list with the current filter marked,
                        // while the list shows only the matching items.
                        view.setFiltersData(interactor.getFilterItems(t1.second, lastFilter))
                        view.setMaterialsData(interactor.getFilteredMaterials(t1.second, lastFilter))
                        // The FAB is shown only on phones with achievements enabled and hidden in
                        // every other case.
                        if (!isTablet && interactor.isAchievementsEnabled()) {
                            view.showFab()
                        } else {
                            view.hideFab()
                        }

                    }
                })
        } else {
            // Offline, no request is made.
            view.showConnectionError()
        }
    }

    override fun onRefresh() {
        // Reloads with lastFilter unchanged, so an active filter survives a refresh.
        loadMaterials()
    }

    override fun onMaterialClick(material: MaterialListBean) {
        if (interactor.isOnline) {
            // Events never open anything; after that, a PASSED or FAILED item or any learning
            // program opens details, and every other item takes the toast branch below.
            if (material.type == ResultType.Events) return
            if (material.status == MaterialStatus.FAILED || material.status == MaterialStatus.PASSED ||
                    material.type == ResultType.LearningPrograms
            ) {

                if (material.type == ResultType.Test) {
                    analyticService.sendTestDetailsOpenEvent()
                }

                // The new item is redrawn, then the previous one, so the highlight moves from one
                // row to the other.
                if (isTablet) {
                    val old = lastSelectedItem // Перед обновлением сохраняем прошлый выделенный документ
                    view.refreshMaterialItem(material)
                    lastSelectedItem = material


                    if (old != null) {
                        view.refreshMaterialItem(old)
                    }

                }

                // The type string is used below to pick the header image attributes.
                val type = getType(material.type)
                val name = String.format(Locale.getDefault(), "%s", material.name)
                if (material.type == ResultType.Survey) {
                    router.startSurveyAnswersScreen(
                        arguments.userName, name, material.startDate,
                        material.id, arguments.userId, arguments.managerId
                    )
                } else if (material.type == ResultType.LearningPrograms) {
                    analyticService.sendProgramDetailsOpenEvent()
                    router.startLearningProgramDetailsScreen(
                        arguments.userName,
                        arguments.userId,
                        arguments.managerId,
                        material.id
                    )
                } else {
                    // For example, currentTurn 2 and turns 5 give "2/5".
                    val turnsString =
                        String.format(Locale.getDefault(), "%1\$d/%2\$d", material.currentTurn, material.turns)


                    // A percent of 0 or less shows as blank, an activity of 0 sets the header
                    // flag, and a startDate of 0 or less gives no date.
                    router.startAnswersScreen(
                        HeaderData(
                            name,
                            if (material.percent > 0) material.percent.toString() else "",
                            timeFormatter.formatTimerTest(material.activity),
                            turnsString,
                            material.image,
                            material.activity == 0L,
                            interactor.getImageAttrs(type),
                            0,
                            0,
                            material.turns,
                            if (material.startDate > 0) timeHandler.getFormattedDate(material.startDate) else null
                        ),
                        getStatus(material.status),
                        material.id,
                        lastActive.id,
                        lastActive.name ?: "",
                        type,
                        arguments.managerId
                    )
                }
            } else {
                // Reached for items that are not PASSED or FAILED; tests, trainings and surveys
                // get a toast saying there is nothing to show yet.
                when (material.type) {
                    ResultType.Test -> view.showNotStartedTestToast()
                    ResultType.Training -> view.showNotStartedTrainingToast()
                    ResultType.Survey -> {
                        view.showCannotShowInterviewDetailsToast()
                    }
                    ResultType.LearningPrograms -> {
                        analyticService.sendProgramDetailsOpenEvent()
                        router.startLearningProgramDetailsScreen(
                            arguments.userName,
                            arguments.userId,
                            arguments.managerId,
                            material.id
                        )
                    }
                    else -> {
                    }
                }
            }

        } else {
            view.showConnectionError()
        }
    }

    private fun getStatus(materialStatus: MaterialStatus): Status {
        // Any status other than PASSED or FAILED is shown as not started.
        return when (materialStatus) {
            MaterialStatus.PASSED -> Status.SUCCESS
            MaterialStatus.FAILED -> Status.FAIL
            else -> Status.NOT_STARTED
        }
    }

    private fun getType(resultType: ResultType): String {
        // Surveys, and any type not listed, map to "interviews".
        return when (resultType) {
            ResultType.Test -> "tests"
            ResultType.Training -> "trainings"
            ResultType.Events -> "events"
            ResultType.LearningPrograms -> "learning_programs"
            else -> "interviews"
        }
    }

    override fun onExpandClick(expanded: Boolean, position: Int) {
        // Toggles the row: an expanded row collapses and a collapsed one expands.
        if (expanded) {
            view.collapse(position)
        } else {
            view.expand(position)
        }
    }

    override fun isMaterialSelected(material: MaterialListBean): Boolean {
        return material == lastSelectedItem
    }


    fun onFabClick() {
        if (interactor.isOnline) {
            router.startFabsScreen(arguments.userId, arguments.managerId)
        } else {
            view.showConnectionError()
        }
    }


    override fun onTagClick(tagData: ComponentData) {
        // Only chips carrying a TypeStringComponent change the filter; a chip without a
        // ModuleComponent gets module id -1.
        if (tagData.data[TypeStringComponent::class.java] is TypeStringComponent) {
            val type = (tagData.data[TypeStringComponent::class.java] as? TypeStringComponent)?.type ?: ""
            val moduleId = (tagData.data[ModuleComponent::class.java] as? ModuleComponent)?.moduleId ?: -1
            // The filter is updated first so both the list and the chips below reflect the tapped
            // chip.
            setLastFilter(type, moduleId)
            materials?.run {
                view.setMaterialsData(interactor.getFilteredMaterials(this, lastFilter))
                view.setFiltersData(interactor.getFilterItems(this, lastFilter))
            }
        }
    }

    override fun onClearFilterClick() {
        materials?.run {
            // Redraws with an empty filter, then stores it with a null module id so later
            // refreshes stay unfiltered.
            view.setMaterialsData(interactor.getFilteredMaterials(this, FilterContentByModuleId("")))
            view.setFiltersData(interactor.getFilterItems(this, FilterContentByModuleId("")))
        }
        setLastFilter("")
    }

    private fun setLastFilter(filter: String, moduleId: Int? = null) {
        // moduleId defaults to null, which is how a filter with no module is stored.
        lastFilter = FilterContentByModuleId(filter, moduleId = moduleId)
    }


}
