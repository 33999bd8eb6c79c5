/*
 * Builds the pager's page list from configuration and translates tab numbers into page indices.
 * The list is rebuilt on each call of getScreenClasses, so pageOf and showTab follow the current
 * news feed setting. The presenter relies on pageOf both to scroll to a tab and to place badges.
 */
package com.elberex.message_chat.screens.main

import com.elberex.core.screens.PagerAndroidScreen
import com.elberex.message_chat.MessagesChatAndroidRouter
import com.elberex.message_chat.screens.contact_us.MessagesSupportScreen
import com.elberex.message_chat.screens.messages.MessagesAndroidScreen
import com.elberex.message_chat.screens.news_feed.NewsFeedScreen
import com.elberex.screens.Screen
import javax.inject.Inject

/**
 * Entry screen of the module: admin messages, the news feed and the support contacts as pages of
 * one pager.
 */
class MessagesMainScreen @Inject constructor(
    presenter: MessagesMainPresenter,
    view: MessagesMainView,
    interactor: MessagesMainInteractor
) : PagerAndroidScreen<MessagesChatAndroidRouter, MessagesMainPresenter, MessagesMainView, MessagesMainInteractor, MessagesArguments>(
    presenter,
    view,
    interactor
) {

    /**
     * The news feed page exists only while the company has the news feed enabled.
     */
    override fun getScreenClasses(): Array<Class<out Screen<*, *, *, *, *>>> {
        // Page order fixes the indices: with the feed on, messages is 0, feed is 1 and support is
        // 2.
        return if (interactor.isNewsFeedEnabled) {
            arrayOf(
                MessagesAndroidScreen::class.java,
                NewsFeedScreen::class.java,
                MessagesSupportScreen::class.java
            )
        } else {
            arrayOf(
                MessagesAndroidScreen::class.java,
                MessagesSupportScreen::class.java
            )
        }
    }

    /**
     * Page index of a tab, or -1 when the tab is unknown or its page is not shown.
     */
    fun pageOf(tab: Int): Int {
        val screenClass = when (tab) {
            TAB_MESSAGES -> MessagesAndroidScreen::class.java
            TAB_FEED -> NewsFeedScreen::class.java
            TAB_CONTACTS -> MessagesSupportScreen::class.java
            else -> return -1
        }
        // indexOfFirst returns -1 when the class is absent, as for TAB_FEED with the feed
        // disabled.
        return getScreenClasses().indexOfFirst { it == screenClass }
    }

    /**
     * A tab without a page opens the first page.
     */
    fun showTab(tab: Int) {
        // coerceAtLeast turns -1 into 0, so an unknown tab such as 7 scrolls to the first page.
        view.scrollTo(pageOf(tab).coerceAtLeast(0))
    }

    /**
     * Tab numbers as MessagesArguments carries them.
     */
    companion object {
        /**
         * These are tab numbers, not page indices; pageOf does the translation.
         */
        const val TAB_MESSAGES = 1
        const val TAB_FEED = 2
        const val TAB_CONTACTS = 3
    }
}
