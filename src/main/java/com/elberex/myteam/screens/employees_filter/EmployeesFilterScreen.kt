/*
 * Declares the employees filter screen with the action bar disabled, wiring presenter, view and
 * interactor instances taken from the application's assembly into a screen typed by
 * MyTeamAndroidRouter and EmployeesFilterArguments.
 */
package com.elberex.myteam.screens.employees_filter

import com.elberex.core.app.BaseApp
import com.elberex.myteam.MyTeamAndroidRouter
import com.elberex.screens.Screen
import com.elberex.screens.android.screenoptions.OptionValue
import com.elberex.screens.android.screenoptions.ScreenOptions

@ScreenOptions(hasActionBar = OptionValue.DISABLED)
class EmployeesFilterScreen : Screen<
        MyTeamAndroidRouter,
        EmployeesFilterPresenter,
        EmployeesFilterView,
        EmployeesFilterInteractor,
        EmployeesFilterArguments>(
    BaseApp.getApplication().getAssembly().getInstance(EmployeesFilterPresenter::class.java),
    BaseApp.getApplication().getAssembly().getInstance(EmployeesFilterView::class.java),
    BaseApp.getApplication().getAssembly().getInstance(EmployeesFilterInteractor::class.java)
)
