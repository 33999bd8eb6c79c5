/*
 * Wires the employees presenter, view and interactor into a Screen that uses MyTeamAndroidRouter
 * and takes EmployeesSelectedArgument as its argument.
 */
package com.elberex.myteam.screens.employees

import com.elberex.myteam.MyTeamAndroidRouter
import com.elberex.screens.Screen
import javax.inject.Inject

class EmployeesAndroidScreen @Inject constructor(
    presenter: EmployeesPresenter,
    view: EmployeesView,
    interactor: EmployeesInteractor
) : Screen<MyTeamAndroidRouter, EmployeesPresenter, EmployeesView, EmployeesInteractor, EmployeesSelectedArgument>(
    presenter,
    view,
    interactor
) {
    fun unlockSearch() {

    }
}
