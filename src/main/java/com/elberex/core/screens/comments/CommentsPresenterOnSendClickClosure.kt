/*
 * Sends a new comment for the presenter's message and parent comment. The view shows progress and
 * locked input while the request runs. On success the presenter is steered to show the new comment
 * at the bottom.
 */
package com.elberex.core.screens.comments

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.withContext

internal class CommentsPresenterOnSendClickClosure(
    private val presenter: CommentsPresenter,
    private val message: String,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        presenter.view.fadeInProgress()
        presenter.view.lockInput()

        try {
            // A send already started is not cancelled when the screen is left, so the comment
            // still reaches the server; only the view updates below are skipped.
            withContext(Dispatchers.IO + NonCancellable) {
                presenter.interactor.sendComment(
                    presenter.arguments.messageId,
                    presenter.parentCommentId,
                    message
                )
            }

            presenter.view.clearInput()
            // The next page load reads this flag, smooth-scrolls down once and then clears it.
            presenter.justSendMessage = true

            // If the bottom is not loaded yet, the page is reloaded instead; otherwise the view
            // only scrolls down.
            if (!presenter.isDownReached) {
                presenter.view.resetPage()
            } else {
                presenter.view.requestScrollDown()
            }
        } catch (thr: Throwable) {
            if (thr is CancellationException) throw thr
            presenter.view.hideKeyboard()
            presenter.handleError(thr)
        }

        // Runs after both success and a handled error, but not on cancellation, because that
        // exception is rethrown above.
        presenter.view.unlockInput()
        presenter.view.fadeOutProgress()
    }
}
