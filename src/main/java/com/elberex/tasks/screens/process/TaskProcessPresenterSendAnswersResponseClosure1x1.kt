package com.elberex.tasks.screens.process

import com.elberex.tasks.data.api.response.TimeAndLocationRequestPart
import kotlinx.coroutines.CoroutineScope

/**
 * Wraps one answers send so it can run as a coroutine block; the interactor's result is returned
 * unchanged.
 */
internal class TaskProcessPresenterSendAnswersResponseClosure1x1(
        private val presenter: TaskProcessPresenter,
        private val fields: Map<*, *>,
        private val part: TimeAndLocationRequestPart?
) : suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(scope: CoroutineScope): Any? =
            presenter.interactor.sendAnswers(presenter.arguments.id, fields, part)
}
