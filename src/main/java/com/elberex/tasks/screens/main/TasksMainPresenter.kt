/*
 * Keeps the new-item badges on the tasks pager tabs in sync with the app's new-item counts. Once
 * the view is created, it pushes both counts and then registers on the app event bus. From then
 * on, each IsNewChanged event repeats the update until destroy unregisters the presenter.
 */
package com.elberex.tasks.screens.main

import com.elberex.core.app.BaseApp
import com.elberex.core.events.AppEvent
import com.elberex.core.events.AppEventBus
import com.elberex.core.events.AppEventListener
import com.elberex.core.events.CoreEvents
import com.elberex.screens.ScreenArguments
import com.elberex.screens.types.base.presenter.Presenter
import com.elberex.tasks.TasksRouter
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job

class TasksMainPresenter : Presenter<TasksRouter, TasksMainView, TasksMainInteractor, ScreenArguments>(), AppEventListener,
    CoroutineScope {

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + Job()

    private val appEventBus: AppEventBus =
        BaseApp.getApplication().assembly.getInstance(AppEventBus::class.java)

    /**
     * Every other event type is ignored.
     */
    override fun onEvent(event: AppEvent) {
        if (event is CoreEvents.IsNewChanged) {
            updateIsNewCounters()
        }
    }

    /**
     * Counters are pushed before registering, so the badges show values even if no event ever
     * arrives.
     */
    override fun viewCreated() {
        super.viewCreated()
        updateIsNewCounters()
        appEventBus.addListener(this)
    }

    override fun destroy() {
        super.destroy()
        appEventBus.removeListener(this)
    }

    /**
     * Both counts are read fresh from the interactor on every call and sent to the tabs at the
     * taskScreen and answerScreen indexes.
     */
    private fun updateIsNewCounters() {
        view.changeIsNew(TasksMainScreen.taskScreen, interactor.tasksCount)
        view.changeIsNew(TasksMainScreen.answerScreen, interactor.taskAnswersCount)
    }
}
