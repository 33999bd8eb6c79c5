/*
 * Submits the task's answers from a coroutine and shows a progress indicator while the request
 * runs. A successful response that carries a task opens the task-complete screen and records an
 * analytics event. An error response shows a message chosen by its code, then marks each field
 * named in the error log as failed, refreshes its row and scrolls to the first such row. Any other
 * exception except cancellation shows a no-network toast, and the progress indicator is then
 * hidden.
 */
package com.elberex.tasks.screens.process

import com.elberex.core.data.AdapterPositionComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.IsErrorComponent
import com.elberex.core.data.IsFileComponent
import com.elberex.core.data.IsFileErrorComponent
import com.elberex.core.data.ListComponent
import com.elberex.core.services.ErrorCodes
import com.elberex.tasks.data.api.response.Answer
import com.elberex.tasks.data.api.response.TimeAndLocationRequestPart

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.withContext

internal class TaskProcessPresenterSendAnswersClosure(
        val presenter: TaskProcessPresenter,
        val fields: Map<Int, Answer>,
        val timeAndLocationRequestPart: TimeAndLocationRequestPart
) : suspend CoroutineScope.() -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val view = presenter.view
        view.fadeInProgress()
        try {
            // The request runs on the IO dispatcher; the view calls before and after stay on the
            // caller's context. Answers already sent are not cancelled when the screen is left; only
            // the view updates below are skipped.
            val result = withContext(Dispatchers.IO + NonCancellable, TaskProcessPresenterSendAnswersResponseClosure1x1(presenter, fields, timeAndLocationRequestPart))
            // Success and error are separate nullable parts of the result, so if both are present,
            // both blocks run in turn.
            result.success?.task?.let {
                presenter.router.startTaskCompleteScreen(presenter.arguments.id, it)
                presenter.tasksAnalyticService.sendAnswerSendEvent()
            }
            result.error?.let { error ->
                when (error.code) {
                    ErrorCodes.TASKS_ANSWER_ERROR_VALIDATION -> view.showErrorUpload(error.message)
                    ErrorCodes.TASKS_ANSWER_UNKNOWN_ERROR -> view.showErrorUpload(error.message)
                    ErrorCodes.TASKS_ANSWER_FILE_NOT_FOUND -> view.showErrorUpload(error.message)
                    ErrorCodes.TASKS_TASK_IS_NOT_AVAILABLE -> view.showTaskNotAvailableToast()
                    ErrorCodes.TASKS_FIELD_IS_NOT_AVAILABLE -> view.showFieldNotAvailableToast()
                    ErrorCodes.TASKS_TASKS_ANSWERS_LIMIT_REACHED -> view.showLimitReachedToast()
                }
                // Mark the fields reported in the error log and scroll to the first of them
                val log = error.log
                if (log != null) {
                    // Every step is null-safe, so a missing component, list or item set skips the
                    // marking without an error.
                    presenter.component?.data?.get(ListComponent::class.java)?.castOrNull<ListComponent>()?.items
                            ?.filter { it.data[IdComponent::class.java].castOrNull<IdComponent>()?.id in log }
                            ?.forEachIndexed { index, item ->
                                item += IsErrorComponent
                                item += IsFileErrorComponent
                                // File fields also have their stored path removed through the
                                // presenter, besides getting the error flags.
                                if (item.data[IsFileComponent::class.java] is IsFileComponent) {
                                    presenter.removeFilePath(item)
                                }

                                // Rows without an adapter position fall back to 0, so their
                                // refresh and any scroll target the first row.
                                val position = item.data[AdapterPositionComponent::class.java].castOrNull<AdapterPositionComponent>()?.position
                                        ?: 0
                                view.refreshItem(position)
                                // The index counts only matching items, in list order. For rows
                                // with ids 3, 7 and 9 and a log holding 7 and 9, row 7 gets index
                                // 0 and is scrolled to.
                                when (index) {
                                    0 -> view.scrollToPosition(position)
                                }
                            }
                }
            }
        } catch (error: Throwable) {
            // Cancellation is rethrown so it reaches the coroutine machinery, which also means
            // fadeOutProgress below is not reached in that case.
            if (error is CancellationException) throw error
            error.printStackTrace()
            view.showNoNetworkToast()
        }

        view.fadeOutProgress()
    }
}

/**
 * Returns null instead of throwing when the receiver is null or of another type.
 */
private inline fun <reified T> Any?.castOrNull(): T? = this as? T
