/*
 * Joins the history detail presenter, view and interactor into one injectable screen that runs
 * under the tasks router.
 */
package com.elberex.tasks.screens.history_task_detalization

import com.elberex.core.screens.screen_interfaces.ContentScreen
import com.elberex.screens.Screen
import com.elberex.tasks.TasksRouter
import javax.inject.Inject

/**
 * Implementing ContentScreen marks this screen as a content screen.
 */
class HistoryTaskDetalizationScreen @Inject constructor(
        presenter: HistoryTaskDetalizationPresenter,
        view: HistoryTaskDetalizationView,
        interactor: HistoryTaskDetalizationInteractor
) : Screen<TasksRouter, HistoryTaskDetalizationPresenter, HistoryTaskDetalizationView, HistoryTaskDetalizationInteractor, HistoryTaskDetalizationArguments>(presenter, view, interactor), ContentScreen
