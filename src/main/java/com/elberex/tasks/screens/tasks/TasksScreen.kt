/*
 * Wires the injected tasks presenter, view and interactor into a generic screen, typed with the
 * tasks router and the empty arguments type.
 */
package com.elberex.tasks.screens.tasks

import com.elberex.screens.Screen
import com.elberex.tasks.TasksRouter

import javax.inject.Inject

class TasksScreen @Inject constructor(
        presenter: TasksPresenter,
        view: TasksView,
        interactor: TasksInteractor) : Screen<TasksRouter, TasksPresenter, TasksView, TasksInteractor, TasksArguments>(presenter, view, interactor)
