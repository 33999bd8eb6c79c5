/*
 * Loads one page of comments for CommentsPresenter and applies it to the view. The fetch runs on
 * the IO dispatcher through CommentsPresenterOnLoadPageClosure1x1, which returns the page items
 * paired with the response data. View updates then run in the caller's context. The presenter's
 * one-shot justSendMessage and needFastScroll flags are consumed here and reset after scrolling,
 * and the callback is told whether the load finished or failed.
 */
package com.elberex.core.screens.comments

import com.elberex.core.services.OnLoadOffsetFinishCallback
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class CommentsPresenterOnLoadPageClosure(
    val presenter: CommentsPresenter,
    private val limit: Int,
    val offset: Int,
    private val direction: Int,
    private val onLoadCallback: OnLoadOffsetFinishCallback,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // A zero limit marks a reload that replaces the list, and this flag is also handed to the
        // fetch closure.
        val clearOnSuccess = (limit == 0)
        try {
            val result = withContext(
                Dispatchers.IO,
                CommentsPresenterOnLoadPageClosure1x1(this, clearOnSuccess)
            )
            val items = result.first
            val commentsDto = result.second
            // Clearing happens only after a successful fetch, so a failed reload leaves the
            // current items on screen.
            if (clearOnSuccess) {
                presenter.view.setItems(emptyList())
            }
            // Direction 1 puts the loaded page above the current items
            if (direction == 1) {
                presenter.view.addTopItems(items)
            } else {
                presenter.view.addBottomItems(items)
            }
            presenter.view.setCommentsCount(commentsDto.totalCount)
            if (presenter.justSendMessage) {
                presenter.view.smoothScrollDown()
                presenter.justSendMessage = false
            }

            if (presenter.needFastScroll) {
                presenter.view.fastScrollDown()
                presenter.needFastScroll = false
            }

            // The flag is OR-ed, so once true it stays true; for example offset 40, limit 20 and
            // total 55 gives 60 >= 55, so it becomes true.
            presenter.isDownReached = presenter.isDownReached or
                    ((commentsDto.offset + commentsDto.limit) >= commentsDto.totalCount)
            onLoadCallback.onLoadOffsetFinished(
                commentsDto.offset, commentsDto.limit, commentsDto.totalCount
            )
        } catch (thr: Throwable) {
            // Cancellation is rethrown so that leaving the screen is not reported as a load error.
            if (thr is CancellationException) throw thr
            onLoadCallback.onLoadOffsetError()
            presenter.handleError(thr)
        }
    }
}
