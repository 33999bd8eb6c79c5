/*
 * Sorts result widgets by the order set in each widget's module configuration. The comparator
 * casts both items to ResultData, looks up each one's order, and compares the two with Kotlin's
 * null-aware comparison.
 */
package com.elberex.myteam.screens.employee_details

import com.elberex.core.view.results_widget.ResultData
import com.elberex.myteam.services.dtos.employee_details.EmployeeDetailsDto

import java.util.Comparator
import java.util.concurrent.atomic.AtomicReference

import kotlin.comparisons.compareValues

/**
 * Orders result widgets by the configured order of their modules.
 */
class MyTeamMainInteractorGetWidgetsInlinedLetLambda1<T>(
    private val interactor: MyTeamMainInteractor,
    private val sideInfo: AtomicReference<Any?>,
    private val employee: EmployeeDetailsDto,
    private val progressWidgets: List<*>
) : Comparator<T> {

    override fun compare(a: T, b: T): Int {
        val orderOfA =
            interactor.configurationManager.getModuleConfiguration((a as ResultData).moduleId)?.order
        val orderOfB =
            interactor.configurationManager.getModuleConfiguration((b as ResultData).moduleId)?.order
        // compareValues puts null before any value, so a widget whose module has no configuration
        // or no order sorts ahead of every configured one.
        return compareValues(orderOfA, orderOfB)
    }

}
