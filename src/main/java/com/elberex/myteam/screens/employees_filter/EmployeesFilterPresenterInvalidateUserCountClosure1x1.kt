/*
 * Loads the employee count for the presenter's manager through the interactor and returns it.
 */
package com.elberex.myteam.screens.employees_filter

import com.elberex.core.services.repository.EmitListener

internal class EmployeesFilterPresenterInvalidateUserCountClosure1x1(
    private val outer: EmployeesFilterPresenterInvalidateUserCountClosure
) : suspend (EmitListener<Int>) -> Int {

    // Loads the number of employees for the presenter's manager.
    override suspend fun invoke(listener: EmitListener<Int>): Int {
        val presenter = outer.presenter
        // Reading managerId may trigger its lazy resolution from the arguments or the stored user.
        return presenter.filterInteractor.getUserCount(presenter.managerId)
    }
}
