package com.elberex.message_chat.screens.messages

import kotlinx.coroutines.CoroutineScope

/**
 * Загрузка списка сообщений через интерактор
 */
internal class MessagesPresenterOnRefreshClickClosure1x1(
        private val closure: MessagesPresenterOnRefreshClickClosure
) : suspend (CoroutineScope) -> Any? {
    /**
     * Runs inside the refresh closure's coroutine and returns the interactor's message list as an
     * untyped result for the caller to handle.
     */
    override suspend fun invoke(scope: CoroutineScope): Any? {
        return closure.presenter.messagesInteractor.getMessages()
    }
}
