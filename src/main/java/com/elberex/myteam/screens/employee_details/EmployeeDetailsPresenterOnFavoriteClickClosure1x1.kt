/*
 * A suspend lambda object run with a coroutine scope: it reads the presenter, employee profile and
 * manager from the outer closure and makes a single setIsFavorite call on the presenter's
 * interactor.
 */
package com.elberex.myteam.screens.employee_details

import com.elberex.commonresources.data.api.Image
import kotlinx.coroutines.CoroutineScope

/**
 * The IO part of a favorite click: stores the employee's current favorite state, with the
 * manager captured by the outer closure, through the interactor.
 */
internal class EmployeeDetailsPresenterOnFavoriteClickClosure1x1(
    private val closure: EmployeeDetailsPresenterOnFavoriteClickClosure
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val presenter = closure.presenter
        val employee = closure.employeeProfile
        val manager = closure.employeeManager
        // A null manager email or name is sent as an empty string. The flag before last is true
        // when the signed-in user's id equals the screen's managerId. The last is
        // presenter.isFavorite as read when this runs, not as it was at the click.
        presenter.interactor.setIsFavorite(
            employee.id,
            employee.name,
            Image(employee.avatar),
            manager.email ?: "",
            manager.name ?: "",
            presenter.userStorage.getUser().id == presenter.arguments.managerId,
            presenter.isFavorite
        )
    }
}
