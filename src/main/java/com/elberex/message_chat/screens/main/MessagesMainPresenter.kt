/*
 * Drives the messages pager. It routes a requested tab to the screen, either at once or after the
 * view is built. It also keeps the three tab badges in step with unread counts by listening to the
 * app event bus between viewCreated and destroy. Badge page indices are looked up through the
 * screen on every update, so they follow whether the news feed page is present.
 */
package com.elberex.message_chat.screens.main

import com.elberex.core.app.BaseApp
import com.elberex.core.events.AppEvent
import com.elberex.core.events.AppEventBus
import com.elberex.core.events.AppEventListener
import com.elberex.core.events.CoreEvents
import com.elberex.message_chat.MessagesChatAndroidRouter
import com.elberex.message_chat.screens.main.MessagesMainScreen.Companion.TAB_CONTACTS
import com.elberex.message_chat.screens.main.MessagesMainScreen.Companion.TAB_FEED
import com.elberex.message_chat.screens.main.MessagesMainScreen.Companion.TAB_MESSAGES
import com.elberex.screens.types.base.presenter.Presenter

class MessagesMainPresenter :
    Presenter<MessagesChatAndroidRouter, MessagesMainView, MessagesMainInteractor, MessagesArguments>(),
    AppEventListener {

    /**
     * Registration and removal are paired: added in viewCreated and removed in destroy.
     */
    private val appEventBus: AppEventBus =
        BaseApp.getApplication().assembly.getInstance(AppEventBus::class.java)

    /**
     * Tab asked for before the pager view was built; shown once it is.
     */
    private var pendingTab: Int? = null

    /**
     * Null arguments keep the current page (the first one on a new screen).
     */
    override fun setArguments(arguments: MessagesArguments?) {
        super.setArguments(arguments)
        val tab = arguments?.tab ?: return
        // Before the view is constructed there is no pager to scroll, so the tab waits in
        // pendingTab.
        if (view.isConstructed) {
            (screen as MessagesMainScreen).showTab(tab)
        } else {
            pendingTab = tab
        }
    }

    /**
     * Badges are filled once before subscribing, so they are right even if no event arrives.
     */
    override fun viewCreated() {
        super.viewCreated()
        // Cleared after use, so a later viewCreated does not jump back to an old tab.
        pendingTab?.let { (screen as MessagesMainScreen).showTab(it) }
        pendingTab = null
        updateIsNewCounters()
        appEventBus.addListener(this)
    }

    override fun destroy() {
        super.destroy()
        appEventBus.removeListener(this)
    }

    /**
     * New messages, news and cleared marks all come as is-new changes.
     */
    override fun onEvent(event: AppEvent) {
        if (event is CoreEvents.IsNewChanged) {
            updateIsNewCounters()
        }
    }

    private fun updateIsNewCounters() {
        // Assumes the presenter belongs to MessagesMainScreen; under any other screen the cast
        // throws ClassCastException.
        val mainScreen = screen as MessagesMainScreen
        // With the news feed off, the pages are messages at 0 and contacts at 1, so the feed count
        // is skipped and the contacts badge goes to page 1.
        setIsNew(mainScreen.pageOf(TAB_MESSAGES), interactor.messagesIsNewCount)
        setIsNew(mainScreen.pageOf(TAB_FEED), interactor.newsFeedIsNewCount)
        setIsNew(mainScreen.pageOf(TAB_CONTACTS), interactor.supportIsNewCount)
    }

    /**
     * A page that is not shown (-1) gets no badge.
     */
    private fun setIsNew(page: Int, count: Int) {
        if (page >= 0) {
            view.changeIsNew(page, count)
        }
    }
}
