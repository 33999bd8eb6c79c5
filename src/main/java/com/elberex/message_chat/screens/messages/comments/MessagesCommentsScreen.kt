package com.elberex.message_chat.screens.messages.comments

import com.elberex.core.app.BaseApp
import com.elberex.core.screens.comments.CommentsArguments
import com.elberex.core.screens.comments.CommentsInteractor
import com.elberex.core.screens.comments.CommentsPresenter
import com.elberex.core.screens.comments.CommentsView
import com.elberex.core.screens.screen_interfaces.ContentScreen
import com.elberex.message_chat.MessagesChatAndroidRouter
import com.elberex.screens.Screen

/**
 * Экран комменатриев
 */
open class MessagesCommentsScreen :
    Screen<MessagesChatAndroidRouter, CommentsPresenter, CommentsView, CommentsInteractor, CommentsArguments>(
        BaseApp.getApplication().assembly.getInstance(CommentsPresenter::class.java),
        BaseApp.getApplication().assembly.getInstance(CommentsView::class.java),
        BaseApp.getApplication().assembly.getInstance(MessagesCommentsInteractor::class.java)
    ), ContentScreen
