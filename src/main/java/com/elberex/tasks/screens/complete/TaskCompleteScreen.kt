/*
 * Assembles the completion screen with the action bar disabled. Its presenter, view and base
 * interactor are taken from the application's assembly.
 */
package com.elberex.tasks.screens.complete

import com.elberex.core.app.BaseApp
import com.elberex.core.screens.screen_interfaces.ContentScreen
import com.elberex.screens.Screen
import com.elberex.screens.android.screenoptions.OptionValue
import com.elberex.screens.android.screenoptions.ScreenOptions
import com.elberex.screens.types.base.interactor.Interactor
import com.elberex.tasks.TasksRouter

@ScreenOptions(hasActionBar = OptionValue.DISABLED)
class TaskCompleteScreen :
    Screen<TasksRouter, TaskCompletePresenter, TaskCompleteView, Interactor, TaskCompleteArguments>(
        BaseApp.getApplication().assembly.getInstance(TaskCompletePresenter::class.java),
        BaseApp.getApplication().assembly.getInstance(TaskCompleteView::class.java),
        BaseApp.getApplication().assembly.getInstance(Interactor::class.java)
    ),
    ContentScreen {
    // Back leads to the task list instead of the previous screen
    override fun canGoBack(): Boolean {
        presenter.onAllTasksBtnClick()
        // Returning false keeps back from stepping to the previous screen. The presenter has
        // already routed, just as it does for the all-tasks button.
        return false
    }
}
