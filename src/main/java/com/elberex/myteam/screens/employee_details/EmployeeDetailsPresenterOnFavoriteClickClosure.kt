/*
 * Holds the presenter, employee profile and manager for a favorite toggle. When invoked as a
 * suspending function of a CoroutineScope, it runs the step built from itself on the IO
 * dispatcher.
 */
package com.elberex.myteam.screens.employee_details

import com.elberex.core.data.user.Chief
import com.elberex.core.view.results_widget.ProfileWidgetData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class EmployeeDetailsPresenterOnFavoriteClickClosure(
    val presenter: EmployeeDetailsPresenter,
    val employeeProfile: ProfileWidgetData,
    val employeeManager: Chief
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // The favorite toggle itself runs on the IO dispatcher
        withContext(Dispatchers.IO, EmployeeDetailsPresenterOnFavoriteClickClosure1x1(this))
    }
}
