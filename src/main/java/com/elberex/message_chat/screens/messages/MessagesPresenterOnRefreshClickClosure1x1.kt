package com.elberex.message_chat.screens.messages

import com.elberex.core.data.ComponentData
import kotlinx.coroutines.CoroutineScope

/**
 * Загрузка списка сообщений через интерактор
 */
internal class MessagesPresenterOnRefreshClickClosure1x1(
        private val closure: MessagesPresenterOnRefreshClickClosure
) : suspend (CoroutineScope) -> Pair<List<ComponentData>, Throwable?> {
    /**
     * Runs inside the refresh closure's coroutine and returns the interactor's message list with
     * the load error, if any, for the caller to handle.
     */
    override suspend fun invoke(scope: CoroutineScope): Pair<List<ComponentData>, Throwable?> {
        return closure.presenter.messagesInteractor.getMessages()
    }
}
