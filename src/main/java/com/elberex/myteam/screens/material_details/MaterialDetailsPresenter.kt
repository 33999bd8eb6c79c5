/*
 * Drives the material details list. loadEmployees fetches the chosen material's header and
 * employees from the interactor when online. showDetails then sets the header figures, and
 * showEmployees turns the employees into status groups for the view. While the screen is shown it
 * is registered as the EMPLOYEES_BY_MATERIAL sync listener with the material's id and type, and
 * hided unregisters it, so sync results also feed showEmployees. Arguments may be null or replaced
 * on a reused tablet pane, so every path reads them through the nullable property and returns when
 * they are absent.
 */
package com.elberex.myteam.screens.material_details

import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.formatters.TimeFormatter
import com.elberex.core.services.analytics.MyTeamAnalyticService
import com.elberex.core.view.adapters.header_expandable.Category
import com.elberex.core.view.adapters.header_expandable.ExpandablePresenter
import com.elberex.core.view.adapters.header_expandable.Status
import com.elberex.myteam.MyTeamAndroidRouter
import com.elberex.myteam.data.HeaderData
import com.elberex.myteam.data.beans.MaterialDetailEmployeeBean
import com.elberex.myteam.services.dtos.material_details.MaterialDetailsBean
import com.elberex.myteam.services.sync.SyncListener
import com.elberex.myteam.services.sync.SyncListenerRegistrator
import com.elberex.myteam.services.sync.SyncResults
import com.elberex.myteam.services.sync.SyncType
import com.elberex.screens.android.screen.list.ListPresenter
import java.util.Locale
import javax.inject.Inject

/**
 * One material's employees, grouped by how far each got with it, under a header with the
 * material's figures. A tap on an employee opens that employee's answers, survey answers or
 * program progress, as the material type allows.
 */
internal class MaterialDetailsPresenter @Inject constructor(
    @IsTablet private val isTablet: Boolean,
    private val timeFormatter: TimeFormatter,
    private val syncListenerRegistrator: SyncListenerRegistrator,
    private val analyticService: MyTeamAnalyticService
) : ListPresenter<MyTeamAndroidRouter, MaterialDetailsView, MaterialDetailsInteractor, MaterialDetailsArgument>(),
    ExpandablePresenter, SyncListener {

    override fun viewCreated() {
        super.viewCreated()
        // On a tablet the pane exists before any material is chosen in the left list.
        if (arguments == null) {
            if (isTablet) view.showMaterialNotSelected()
            return
        }
        loadEmployees()
    }

    /**
     * A reused tablet pane reloads for a new material unless the caller asked it not to; before
     * the view exists viewCreated does the first load.
     */
    override fun setArguments(arguments: MaterialDetailsArgument?) {
        super.setArguments(arguments)
        // With null arguments, or before the screen is constructed, both the sync registration and
        // the load are skipped here.
        if (arguments == null || !screen.isConstructed()) return
        registerSync(arguments)
        if (arguments.needUpdate) {
            loadEmployees()
        }
    }

    override fun showed() {
        super.showed()
        // Registration is repeated on every show because hided drops it for this sync type.
        arguments?.let { registerSync(it) }
    }

    override fun hided() {
        super.hided()
        // Only the sync type is passed here, no material id; showed registers again with the
        // current material.
        syncListenerRegistrator.unregister(SyncType.EMPLOYEES_BY_MATERIAL)
    }

    /**
     * Pull to refresh takes the same path as the first load, including the offline error and stub.
     */
    override fun onRefresh() {
        loadEmployees()
    }

    /**
     * A team sync (run from the tablet materials list) brings this material's employees again.
     */
    private fun registerSync(arguments: MaterialDetailsArgument) {
        syncListenerRegistrator.registerWithTypeAndId(
            SyncType.EMPLOYEES_BY_MATERIAL,
            this,
            arguments.material.id,
            arguments.material.type
        )
    }

    /**
     * Nothing happens at sync start; progress is only faded in for requests started by
     * loadEmployees.
     */
    override fun onSyncStart() {}

    override fun onSyncComplete(results: SyncResults) {
        if (results.isSuccess) {
            // A sync result carries only employees, so the header set earlier by showDetails stays
            // as it was.
            showEmployees(results.employeesByTraining)
        } else {
            view.showConnectionError()
        }
    }

    private fun loadEmployees() {
        val arguments = arguments ?: return
        // When offline no request is made; the error and the stub are shown instead.
        if (!interactor.isOnline()) {
            view.showConnectionError()
            view.showStub()
            return
        }
        val material = arguments.material
        // doFinally fades the progress out after success, error or disposal alike, so it never
        // stays on screen.
        addDisposable(
            interactor.getMaterialEmployees(material.type, material.id, arguments.managerId)
                .doOnSubscribe { view.fadeInProgress() }
                .doFinally { view.fadeOutProgress() }
                .subscribe { details: MaterialDetailsBean?, error: Throwable? ->
                    if (details != null) {
                        // material was captured before the request, so the result is shown with
                        // the type it was requested for, even if the arguments change meanwhile.
                        showDetails(details, material.type)
                    } else if (error != null) {
                        // A failed request only shows the error; the groups already shown are left
                        // as they were.
                        view.showConnectionError()
                    }
                }
        )
    }

    private fun showDetails(details: MaterialDetailsBean, type: String) {
        // On a tablet the material content is shown, since viewCreated may have shown the
        // not-selected state for this pane.
        if (isTablet) view.showMaterial()
        val header = details.material
        view.setHeaderData(header, type)
        // Figures the material type doesn't have come as empty strings and are hidden.
        if (header.left.isEmpty()) view.hideScores()
        if (header.right.isEmpty()) view.hideAttempts()
        // For events the header date is the event's start, not a best attempt.
        if (type == "events") {
            // A null event date leaves the view's date untouched.
            header.date?.let { view.showEventDate(it) }
        }
        showEmployees(details.employees)
    }

    /**
     * Groups in the order not started, failed, passed; empty groups are left out and each group
     * is sorted by the employees' order field.
     */
    private fun showEmployees(employees: List<MaterialDetailEmployeeBean>) {
        // A LinkedHashMap keeps insertion order, so the groups appear in the order of the status
        // list. For example, statuses SUCCESS, NOT_STARTED, SUCCESS give Category(NOT_STARTED, 1)
        // and then Category(SUCCESS, 2). An employee with any other status lands in no group.
        val groups = LinkedHashMap<Category, List<MaterialDetailEmployeeBean>>()
        listOf(Status.NOT_STARTED, Status.FAIL, Status.SUCCESS).forEach { status ->
            val group = employees.filter { it.status == status }.sorted()
            if (group.isNotEmpty()) {
                groups[Category(status, group.size)] = group
            }
        }
        view.setData(groups)
        // The empty map is still passed to setData, so old groups are cleared before the stub
        // shows.
        if (groups.isEmpty()) view.showStub()
    }

    override fun onExpandClick(category: Category, position: Int) {
        // The view is told to expand or collapse from the state before the click, and only then is
        // the category's own flag flipped.
        if (category.isExpanded) {
            view.collapse(category, position)
        } else {
            view.expand(category, position)
        }
        category.isExpanded = !category.isExpanded
    }

    fun onUserClick(employee: MaterialDetailEmployeeBean) {
        // This check comes first, so an offline tap shows the error even for events, which open
        // nothing.
        if (!interactor.isOnline()) {
            view.showConnectionError()
            return
        }
        val arguments = arguments ?: return
        val material = arguments.material
        val materialName = String.format(Locale.getDefault(), "%s", material.name)
        // Only tests, trainings and interviews check this; a program opens whatever the employee's
        // status.
        val notStarted = employee.status == Status.NOT_STARTED
        when (material.type) {
            // Events have no answers to show.
            "events" -> Unit
            "learning_programs" -> {
                analyticService.sendProgramDetailsOpenEvent()
                router.startLearningProgramDetailsScreen(
                    employee.name,
                    employee.id,
                    arguments.managerId,
                    material.id
                )
            }
            "interviews" -> {
                if (notStarted) {
                    view.showCannotShowInterviewDetailsToast()
                } else {
                    // The screen's title is the employee, its header the material.
                    router.startSurveyAnswersScreen(
                        employee.name,
                        materialName,
                        employee.completeDate,
                        material.id,
                        employee.id,
                        arguments.managerId
                    )
                }
            }
            else -> {
                // Every other type opens the answers screen once started. Of the two not-started
                // toasts, the test toast is used only for "tests".
                if (notStarted) {
                    if (material.type == "tests") view.showNotStartedTestToast()
                    else view.showNotStartedTrainingToast()
                    return
                }
                if (material.type == "tests") {
                    analyticService.sendTestDetailsOpenEvent()
                }
                // The percent is passed as text only when it is above zero, so 0 gives an empty
                // string. The time is passed as a Long through formatTimerTest. The image
                // attributes are looked up by material type.
                router.startAnswersScreen(
                    HeaderData(
                        materialName,
                        if (employee.percent > 0) employee.percent.toString() else "",
                        timeFormatter.formatTimerTest(employee.time.toLong()),
                        // Attempts as "used/total", e.g. 2 of 3 gives "2/3".
                        String.format(Locale.getDefault(), "%1\$d/%2\$d", employee.currentTurn, employee.turnsCount),
                        material.image,
                        true,
                        interactor.getImageAttrs(material.type),
                        0,
                        0,
                        employee.turnsCount,
                        employee.completeDateString,
                        null
                    ),
                    employee.status,
                    material.id,
                    employee.id,
                    employee.name,
                    material.type,
                    arguments.managerId
                )
            }
        }
    }
}
