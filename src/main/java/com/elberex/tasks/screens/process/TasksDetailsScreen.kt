/*
 * Builds the task screen with its action bar disabled. The screen takes its presenter, view and
 * interactor from the application's assembly and takes TasksDetailsArguments as input. Activity
 * results are passed straight to the view, and back presses are handed to the presenter.
 */
package com.elberex.tasks.screens.process

import android.content.Intent

import com.elberex.core.app.BaseApp
import com.elberex.core.screens.screen_interfaces.ContentScreen
import com.elberex.screens.Screen
import com.elberex.screens.android.screen.OnActivityResultListener
import com.elberex.screens.android.screenoptions.OptionValue
import com.elberex.screens.android.screenoptions.ScreenOptions
import com.elberex.tasks.TasksRouter

@ScreenOptions(hasActionBar = OptionValue.DISABLED)
public class TasksDetailsScreen : Screen<TasksRouter, TaskProcessPresenter, TaskProcessView, TaskProcessInteractor, TasksDetailsArguments>(
        BaseApp.getApplication().assembly.getInstance(TaskProcessPresenter::class.java),
        BaseApp.getApplication().assembly.getInstance(TaskProcessView::class.java),
        BaseApp.getApplication().assembly.getInstance(TaskProcessInteractor::class.java)
), ContentScreen, OnActivityResultListener {
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) = view.onActivityResult(requestCode, resultCode, data)

    /**
     * The presenter is told of every back press, and this method returns false in every case.
     * Whether and how the screen is left therefore depends on onBackPressed, not on this method's
     * result.
     */
    override fun canGoBack(): Boolean {
        presenter.onBackPressed()
        return false
    }
}
