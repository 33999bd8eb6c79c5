/*
 * Handles the start click in the final test popup: loads the current training's test on the IO
 * dispatcher, then either sends start analytics and routes to the final test, or shows an alert
 * when offline without downloaded content.
 */
package com.elberex.learn.screens.sections

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class SectionPresenterFinalTestPopupStartClickClosure(private val presenter: SectionPresenter) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val test = withContext(Dispatchers.IO) {
            presenter.interactor.getTest(presenter.arguments.trainingId)
        }
        // The final test can only start online or when its content is already downloaded.
        if (presenter.interactor.isOnline() || presenter.interactor.isFTContentDownloaded(test)) {
            // A missing training or final test falls back to id -1 and an empty name.
            presenter.analyticService.sendTestStartEvent(presenter.training?.finalTest?.id ?: -1, presenter.arguments.trainingId, presenter.training?.name ?: "")
            presenter.analyticService.sendTestStartEvent()
            presenter.router.startFinalTest(presenter.arguments.trainingId)
        } else {
            presenter.view.showHasContentAlert()
        }
    }
}
