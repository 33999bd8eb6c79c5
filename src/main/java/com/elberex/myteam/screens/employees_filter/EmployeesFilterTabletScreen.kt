/*
 * Declares a tablet variant of the employees filter screen with the same presenter, view,
 * interactor and argument types from the application's assembly, but without a ScreenOptions
 * annotation.
 */
package com.elberex.myteam.screens.employees_filter

import com.elberex.core.app.BaseApp
import com.elberex.myteam.MyTeamAndroidRouter
import com.elberex.screens.Screen

class EmployeesFilterTabletScreen : Screen<
        MyTeamAndroidRouter,
        EmployeesFilterPresenter,
        EmployeesFilterView,
        EmployeesFilterInteractor,
        EmployeesFilterArguments>(
    BaseApp.getApplication().getAssembly().getInstance(EmployeesFilterPresenter::class.java),
    BaseApp.getApplication().getAssembly().getInstance(EmployeesFilterView::class.java),
    BaseApp.getApplication().getAssembly().getInstance(EmployeesFilterInteractor::class.java)
)
