/*
 * Pairs the shared comments presenter and view with FeedCommentsInteractor, so the generic
 * comments screen loads and posts news-feed comments.
 */
package com.elberex.message_chat.screens.news_feed.comments

import com.elberex.core.app.BaseApp
import com.elberex.core.screens.comments.CommentsArguments
import com.elberex.core.screens.comments.CommentsInteractor
import com.elberex.core.screens.comments.CommentsPresenter
import com.elberex.core.screens.comments.CommentsView
import com.elberex.core.screens.screen_interfaces.ContentScreen
import com.elberex.message_chat.MessagesChatAndroidRouter
import com.elberex.screens.Screen

/**
 * All three collaborators come from the app assembly at construction. The interactor is requested
 * by its concrete type, while the screen's type parameter is the base CommentsInteractor.
 */
class FeedCommentsScreen : Screen<MessagesChatAndroidRouter, CommentsPresenter, CommentsView, CommentsInteractor, CommentsArguments>(
    BaseApp.getApplication().assembly.getInstance(CommentsPresenter::class.java),
    BaseApp.getApplication().assembly.getInstance(CommentsView::class.java),
    BaseApp.getApplication().assembly.getInstance(FeedCommentsInteractor::class.java)
), ContentScreen
