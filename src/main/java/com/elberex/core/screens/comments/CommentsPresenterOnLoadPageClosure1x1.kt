/*
 * Fetches one page of comments for the current message with no parent id, taking the presenter and
 * offset from the enclosing load-page closure.
 */
package com.elberex.core.screens.comments

import com.elberex.core.data.ComponentData
import com.elberex.core.services.PaginationOffsetDto
import kotlinx.coroutines.CoroutineScope

/**
 * Загрузка страницы комментариев; для первой страницы смещение не передаётся
 * */
internal class CommentsPresenterOnLoadPageClosure1x1(
    private val closure: CommentsPresenterOnLoadPageClosure,
    private val firstPage: Boolean
) : suspend (CoroutineScope) -> Pair<List<ComponentData>, PaginationOffsetDto> {

    /**
     * For the first page the offset is dropped; offset 20 with firstPage true sends null.
     */
    override suspend fun invoke(scope: CoroutineScope): Pair<List<ComponentData>, PaginationOffsetDto> {
        val presenter = closure.presenter
        return presenter.commentsInteractor.getComments(
            presenter.arguments.messageId,
            closure.offset.takeIf { !firstPage },
            null
        )
    }
}
