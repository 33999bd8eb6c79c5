/*
 * Builds the tasks section as a pager whose tabs depend on module settings. The tasks list is
 * always present, and the history list is added only when history is enabled. The taskScreen and
 * answerScreen constants are tab indexes: the start methods use them to switch tabs, and the
 * presenter uses them to target badges. Activity results are forwarded only to the first tab.
 */
package com.elberex.tasks.screens.main

import android.content.Intent
import com.elberex.core.screens.PagerAndroidScreen
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments
import com.elberex.screens.android.screen.OnActivityResultListener
import com.elberex.tasks.TasksRouter
import com.elberex.tasks.screens.history_tasks.HistoryTasksScreen
import com.elberex.tasks.screens.tasks.TasksScreen
import javax.inject.Inject

class TasksMainScreen @Inject constructor(
    presenter: TasksMainPresenter,
    view: TasksMainView,
    interactor: TasksMainInteractor
) : PagerAndroidScreen<TasksRouter, TasksMainPresenter, TasksMainView, TasksMainInteractor, ScreenArguments>(
    presenter,
    view,
    interactor
), OnActivityResultListener {
    /**
     * The setting is read on each call. With history on, index 1 (answerScreen) is
     * HistoryTasksScreen.
     */
    override fun getScreenClasses(): Array<Class<out Screen<*, *, *, *, *>>> {
        return if (interactor.isHistoryAvailable) {
            arrayOf(
                TasksScreen::class.java,
                HistoryTasksScreen::class.java
            )
        } else {
            arrayOf(
                TasksScreen::class.java
            )
        }
    }

    fun startTabTasksScreen() {
        show(getScreens()[taskScreen].javaClass)
    }

    /**
     * With history disabled there is one tab and no answers tab to show, so nothing changes.
     */
    fun startTabAnswersScreen() {
        getScreens().getOrNull(answerScreen)?.let { show(it.javaClass) }
    }

    /**
     * Results reach index 0 only if that screen implements OnActivityResultListener; otherwise
     * they are dropped.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        (getScreens()[0] as? OnActivityResultListener)?.onActivityResult(
            requestCode,
            resultCode,
            data
        )
    }

    companion object {
        const val taskScreen = 0
        const val answerScreen = 1
    }
}
