/*
 * Backs the messages pager. The screen asks it whether the news feed page exists, and the
 * presenter reads the three unread counts. Both come from app-wide services fetched from the
 * assembly when the interactor is built.
 */
package com.elberex.message_chat.screens.main

import com.elberex.core.app.BaseApp
import com.elberex.core.providers.IntercomActionsProvider
import com.elberex.core.providers.IsNewNewsFeedCounterProvider
import com.elberex.core.providers.admin_channel.MessagesProvider
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.screens.types.base.interactor.Interactor

/**
 * Tells which pages the main screen has and how many new items each of them holds.
 */
class MessagesMainInteractor : Interactor() {

    private val configurationManager =
        BaseApp.getApplication().assembly.getInstance(ConfigurationManager::class.java)

    private val messagesProvider =
        BaseApp.getApplication().assembly.getInstance(MessagesProvider::class.java)

    private val newsFeedCounterProvider =
        BaseApp.getApplication().assembly.getInstance(IsNewNewsFeedCounterProvider::class.java)

    private val intercomActionsProvider =
        BaseApp.getApplication().assembly.getInstance(IntercomActionsProvider::class.java)

    /**
     * Read from the stored configuration on each access.
     */
    val isNewsFeedEnabled: Boolean
        get() = configurationManager.getConfiguration().isNewsFeedEnabled()

    /**
     * Each count is read from its provider on every access and never cached, so a refresh after an
     * is-new event sees current values.
     */
    val messagesIsNewCount: Int
        get() = messagesProvider.getUnreadCount()

    val newsFeedIsNewCount: Int
        get() = newsFeedCounterProvider.get()

    /**
     * The contacts tab badge shows the support chat's unread count.
     */
    val supportIsNewCount: Int
        get() = intercomActionsProvider.getUnreadedMessagesCount()
}
