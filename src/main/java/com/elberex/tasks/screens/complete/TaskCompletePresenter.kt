/*
 * Fills the completion screen from the task in its arguments and sends the user onward. When the
 * view is created, two flags are read lazily from the task. They select one of three states: plain
 * success, sent for review, or answer limit reached. In the limit state, the warning image shows
 * and retry is hidden. Each time the screen is shown, the task name is put in the title. The
 * buttons either pass null arguments to the router, or log an event and reopen the task details by
 * id.
 */
package com.elberex.tasks.screens.complete

import com.elberex.core.app.BaseApp
import com.elberex.core.toBoolean
import com.elberex.screens.types.base.interactor.Interactor
import com.elberex.screens.types.base.presenter.Presenter
import com.elberex.tasks.TasksRouter
import com.elberex.tasks.providers.TasksStringProvider
import com.elberex.tasks.services.TasksAnalyticService

class TaskCompletePresenter : Presenter<TasksRouter, TaskCompleteView, Interactor, TaskCompleteArguments>() {

    private val stringProvider = BaseApp.getApplication().assembly.getInstance(TasksStringProvider::class.java)

    private val isCheckRequired: Boolean by lazy { arguments.task.isCheckRequired.toBoolean() }

    private val isLimitReached: Boolean by lazy { arguments.task.isAnswersLimitReached.toBoolean() }

    private val tasksAnalyticService: TasksAnalyticService =
        BaseApp.getApplication().assembly.getInstance(TasksAnalyticService::class.java)

    override fun viewCreated() {
        super.viewCreated()
        // The limit check comes first. With the limit reached, the else branch runs whether or not
        // a review is required, and a null text becomes empty.
        when {
            !isLimitReached && !isCheckRequired -> {
                view.setSubTitleText(arguments.task.successfulCompletionText ?: "")
            }
            !isLimitReached && isCheckRequired -> {
                view.setSubTitleText(arguments.task.submitForReviewText ?: "")
            }
            else -> {
                view.showWarnImage()
                view.setTitleText(stringProvider.getSuccessTitle())
                view.setSubTitleText(stringProvider.getRelativeDate(arguments.task.answersLimitType ?: ""))
                view.hideRetryBtn()
            }
        }
    }

    override fun showed() {
        super.showed()
        view.setTitle(arguments.task.name)
    }

    fun onAllTasksBtnClick() {
        router.handleArguments(null)
    }

    fun onRetryBtnClick() {
        tasksAnalyticService.sendRunTaskAgainEvent()
        router.startTaskDetailsScreen(arguments.id)
    }
}
