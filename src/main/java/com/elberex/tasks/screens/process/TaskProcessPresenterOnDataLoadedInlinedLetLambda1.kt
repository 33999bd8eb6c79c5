/*
 * Clears the new flag of the opened task by its argument id, then posts an IsNewChanged event with
 * the module configuration id on the UI thread.
 */
package com.elberex.tasks.screens.process

import com.elberex.core.events.CoreEvents
import com.elberex.core.moduleConfiguration
import kotlinx.coroutines.CoroutineScope

internal class TaskProcessPresenterOnDataLoadedInlinedLetLambda1(
        private val presenter: TaskProcessPresenter) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        try {
            val id = presenter.arguments.id
            presenter.interactor.clearIsNew(id)
            presenter.appEventBus.fireEventOnUiThread(CoreEvents.IsNewChanged(presenter.moduleConfiguration.id))
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }
}
