/*
 * Declares a presenter with no members of its own, fixing the wrapper screen's router, view,
 * interactor and argument types.
 */
package com.elberex.tasks.screens.stub

import com.elberex.screens.ScreenArguments
import com.elberex.screens.types.base.presenter.Presenter
import com.elberex.tasks.TasksRouter

class TasksWrapperPresenter : Presenter<TasksRouter, TasksWrapperView, TasksWrapperInteractor, ScreenArguments>()
