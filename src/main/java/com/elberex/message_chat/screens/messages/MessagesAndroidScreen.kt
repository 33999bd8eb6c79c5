/*
 * Assembles the messages screen from a presenter, an Android view and an interactor, each taken
 * from the application's assembly when the screen is constructed. MessagesChatAndroidRouter and
 * plain ScreenArguments fill the remaining type slots.
 */
package com.elberex.message_chat.screens.messages

import com.elberex.core.app.BaseApp
import com.elberex.message_chat.MessagesChatAndroidRouter
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments

class MessagesAndroidScreen : Screen<MessagesChatAndroidRouter, MessagesPresenter, MessagesAndroidView, MessagesInteractor, ScreenArguments>(
    BaseApp.getApplication().assembly.getInstance(MessagesPresenter::class.java),
    BaseApp.getApplication().assembly.getInstance(MessagesAndroidView::class.java),
    BaseApp.getApplication().assembly.getInstance(MessagesInteractor::class.java),
)
