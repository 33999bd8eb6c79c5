/*
 * Orders ResultData rows by the configured order of their module, read through the interactor.
 * Modules without configuration have a null order and sort first; getWidgets uses this to order
 * results rows.
 */
package com.elberex.profile.screens.profile

import com.elberex.core.view.results_widget.ResultData
import java.util.Comparator

class ProfileMainInteractorGetWidgetsInlinedApplyLambda1<T> constructor(private val interactor: ProfileMainInteractor) : Comparator<T> {

    override fun compare(o1: T, o2: T): Int = compareValues(
        interactor.configurationManager.getModuleConfiguration((o1 as ResultData).moduleId)?.order,
        interactor.configurationManager.getModuleConfiguration((o2 as ResultData).moduleId)?.order
    )
}
