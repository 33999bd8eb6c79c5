/*
 * Pager screen of the messages presenter, titled by getModuleTitle() for the whole module.
 */
package com.elberex.message_chat.screens.main

import com.elberex.core.getModuleTitle
import com.elberex.core.screens.PagerAndroidView

class MessagesMainView : PagerAndroidView<MessagesMainPresenter>() {

    /**
     * The module's title; each page names its own tab.
     */
    override fun getTitle(): String? = getModuleTitle()
}
