package com.elberex.core.screens.comments

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Sends one comment, holding the view in progress and locking input for the whole call.
 */
internal class CommentsPresenterOnSendClickClosure(
    private val presenter: CommentsPresenter,
    private val message: String,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        presenter.view.fadeInProgress()
        presenter.view.lockInput()

        try {
            withContext(Dispatchers.IO) {
                presenter.interactor.sendComment(
                    presenter.arguments.messageId,
                    presenter.parentCommentId,
                    message
                )
            }

            presenter.view.clearInput()
            presenter.justSendMessage = true

            // If the list end has not been loaded yet, the page is reset; otherwise the view only
            // scrolls down.
            if (!presenter.isDownReached) {
                presenter.view.resetPage()
            } else {
                presenter.view.requestScrollDown()
            }
        } catch (thr: Throwable) {
            presenter.view.hideKeyboard()
            presenter.handleError(thr)
        }

        // Runs on success and on caught errors, so input is always unlocked again.
        presenter.view.unlockInput()
        presenter.view.fadeOutProgress()
    }
}
