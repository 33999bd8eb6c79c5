/*
 * Sets up the tasks entry screen as a wrapper that chooses which inner screen to show. It gets its
 * presenter, view and interactor from the application assembly, and screenClass asks the
 * interactor on every read. Activity results are passed on to whichever inner screen is current.
 */
package com.elberex.tasks.screens.stub

import android.content.Intent

import com.elberex.core.app.BaseApp
import com.elberex.core.screens.InnerScreen
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments
import com.elberex.screens.android.screen.OnActivityResultListener
import com.elberex.tasks.TasksRouter
import com.elberex.tasks.screens.main.TasksMainScreen

import javax.inject.Inject

class TasksWrapperScreen @Inject constructor() :
        InnerScreen<TasksRouter,
                TasksWrapperPresenter,
                TasksWrapperView,
                TasksWrapperInteractor,
                ScreenArguments>(
                BaseApp.getApplication().assembly.getInstance(TasksWrapperPresenter::class.java),
                BaseApp.getApplication().assembly.getInstance(TasksWrapperView::class.java),
                BaseApp.getApplication().assembly.getInstance(TasksWrapperInteractor::class.java)),
        OnActivityResultListener {

    // When the module requires checked personal data, the stub is shown until it is available and confirmed.
    override val screenClass: Class<out Screen<*, *, *, *, *>> get() {
        return if (interactor.isCheckedPersonalDataAccessOnly()) {
            // For example, with isAvailable 1 and status "confirm" the main screen is chosen,
            // while a missing status (read as "") leads to the stub.
            if (interactor.isAvailablePersonalData() && interactor.getPersonalDataStatus() == "confirm") {
                TasksMainScreen::class.java
            } else {
                StubScreen::class.java
            }
        } else {
            TasksMainScreen::class.java
        }

    }

    /**
     * The result is forwarded only when the current inner screen implements
     * OnActivityResultListener; otherwise it is dropped.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        (screen as? OnActivityResultListener)?.onActivityResult(requestCode,resultCode,data)
    }
}
