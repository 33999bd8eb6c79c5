/*
 * Wraps one answer submission as a suspend lambda, which sends the answer map and time/location
 * part for the presenter's task id.
 */
package com.elberex.tasks.screens.process

import com.elberex.core.data.api.BaseElberexBean
import com.elberex.tasks.data.api.response.Answer
import com.elberex.tasks.data.api.response.TaskResponseDto
import com.elberex.tasks.data.api.response.TimeAndLocationRequestPart
import kotlinx.coroutines.CoroutineScope

internal class TaskProcessPresenterSendAnswersResponseClosure1x1(
        private val presenter: TaskProcessPresenter,
        private val fields: Map<Int, Answer>,
        private val part: TimeAndLocationRequestPart
) : suspend (CoroutineScope) -> BaseElberexBean<TaskResponseDto, List<Int>> {
    /**
     * The scope argument is unused; the interactor's response is returned as is, and its
     * exceptions reach the caller.
     */
    override suspend fun invoke(scope: CoroutineScope): BaseElberexBean<TaskResponseDto, List<Int>> =
            presenter.interactor.sendAnswers(presenter.arguments.id, fields, part)
}
