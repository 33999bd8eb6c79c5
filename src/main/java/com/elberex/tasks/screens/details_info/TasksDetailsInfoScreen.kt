/*
 * Assembles the task info screen from a presenter, view and base interactor taken from the
 * application's assembly. It keeps the base back handling.
 */
package com.elberex.tasks.screens.details_info

import com.elberex.core.app.BaseApp
import com.elberex.core.screens.screen_interfaces.ContentScreen
import com.elberex.screens.Screen
import com.elberex.screens.types.base.interactor.Interactor
import com.elberex.tasks.TasksRouter

class TasksDetailsInfoScreen :
    Screen<TasksRouter, TasksDetailsInfoPresenter, TasksDetailsInfoView, Interactor, TasksDetailsInfoArguments>(
        BaseApp.getApplication().assembly.getInstance(TasksDetailsInfoPresenter::class.java),
        BaseApp.getApplication().assembly.getInstance(TasksDetailsInfoView::class.java),
        BaseApp.getApplication().assembly.getInstance(Interactor::class.java)
    ),
    ContentScreen
