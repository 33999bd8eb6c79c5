/*
 * Registers the dropdown list screen without an action bar, taking its presenter, view and
 * interactor from the application assembly and navigating through TasksRouter.
 */
package com.elberex.tasks.screens.process.dropdown_list

import com.elberex.core.app.BaseApp
import com.elberex.screens.Screen
import com.elberex.screens.android.screenoptions.OptionValue
import com.elberex.screens.android.screenoptions.ScreenOptions
import com.elberex.tasks.TasksRouter

@ScreenOptions(
    hasActionBar = OptionValue.DISABLED
)
class DropDownListScreen : Screen<TasksRouter, DropDownListPresenter, DropDownListView, DropDownListInteractor, DropDownListArguments>(
    BaseApp.application.assembly.getInstance(DropDownListPresenter::class.java),
    BaseApp.application.assembly.getInstance(DropDownListView::class.java),
    BaseApp.application.assembly.getInstance(DropDownListInteractor::class.java)
)
