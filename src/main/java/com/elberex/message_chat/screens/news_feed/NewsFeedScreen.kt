/*
 * Bundles NewsFeedPresenter, NewsFeedView and NewsFeedInteractor into one injected screen, and as
 * an IsNewOwner passes the listener to the presenter.
 */
package com.elberex.message_chat.screens.news_feed

import com.elberex.core.screens.IsNewListener
import com.elberex.core.screens.IsNewOwner
import com.elberex.message_chat.MessagesChatAndroidRouter
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments

import javax.inject.Inject

class NewsFeedScreen
@Inject
constructor(
    presenter: NewsFeedPresenter,
    view: NewsFeedView,
    interactor: NewsFeedInteractor
) : Screen<MessagesChatAndroidRouter, NewsFeedPresenter, NewsFeedView, NewsFeedInteractor, ScreenArguments>(presenter, view, interactor), IsNewOwner {
    // The presenter only stores this listener in its isNewListener field.
    override fun setIsNewListener(listener: IsNewListener) {
       presenter.setIsNewListener(listener)
    }
}
