/*
 * Routes the messages module's screens. start turns an optional deeplink into a queued root
 * screen. The other methods push feature screens through BaseRouter's forward, wrapping ids, paths
 * and callbacks into argument objects. A single MessagesParser instance reads the deeplink's tab.
 */
package com.elberex.message_chat

import com.elberex.core.parser.Deeplink
import com.elberex.core.screens.BaseRouter
import com.elberex.core.screens.comments.CommentsArguments
import com.elberex.core.screens.cropper_screen.CropperAndroidScreen
import com.elberex.core.screens.cropper_screen.CropperScreenArguments
import com.elberex.core.screens.cropper_screen.CropperScreenCallback
import com.elberex.message_chat.deeplinks.MessagesParser
import com.elberex.message_chat.deeplinks.WebUrlConsts
import com.elberex.message_chat.screens.contact_us_write.ContactUsWriteScreen
import com.elberex.message_chat.screens.main.MessagesArguments
import com.elberex.message_chat.screens.main.MessagesMainScreen
import com.elberex.message_chat.screens.messages.comments.MessagesCommentsScreen
import com.elberex.message_chat.screens.news_feed.comments.FeedCommentsScreen
import com.elberex.message_chat.screens.news_feed.news_edit.NewsEditScreen
import com.elberex.message_chat.screens.news_feed.news_edit.NewsEditScreenArguments
import com.elberex.router.Router
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments
import javax.inject.Inject

class MessagesChatAndroidRouter @Inject constructor(router: Router<Screen<*, *, *, *, *>>) :
    BaseRouter(router) {

    private val parser = MessagesParser()

    /**
     * Without a deeplink, the main screen is queued with no arguments. With one, the parsed tab
     * picks the argument: for example, a FEED tab yields MessagesArguments(2). Any other tab
     * queues nothing.
     */
    override fun start(deeplink: Deeplink?) {
        deeplink?.let {
            when (parser.parse(it).tab) {
                WebUrlConsts.Tab.MESSAGES -> addScreenToBuffer { startAdminScreen(MessagesArguments(1)) }
                WebUrlConsts.Tab.FEED -> addScreenToBuffer { startAdminScreen(MessagesArguments(2)) }
                WebUrlConsts.Tab.CONTACTS -> addScreenToBuffer { startAdminScreen(MessagesArguments(3)) }
                else -> {

                }
            }
        } ?: addScreenToBuffer { startAdminScreen() }
    }

    /**
     * Sets the main screen as root through setRoot; a null argument is passed on as is.
     */
    fun startAdminScreen(arguments: MessagesArguments? = null) {
        setRoot(MessagesMainScreen::class.java, arguments)
    }

    fun startContactUsWriteScreen() {
        forward(ContactUsWriteScreen::class.java)
    }

    /**
     * The comments screen receives newsId wrapped in CommentsArguments.
     */
    fun startNewsCommetsScreen(newsId: Int, position: Int, hasNewComments: Boolean) {
        forward(FeedCommentsScreen::class.java,
            CommentsArguments(
                newsId
            )
        )
    }

    /**
     * An itemId of -1 opens the edit screen with no arguments. Any other id, for example 7 at
     * position 3, is sent as NewsEditScreenArguments(7, 3).
     */
    fun startEditScreen(itemId: Int, position: Int) {
        if (itemId != -1)
            forward(NewsEditScreen::class.java, NewsEditScreenArguments(itemId, position))
        else
            forward(NewsEditScreen::class.java)
    }

    /**
     * The cropper screen gets the caller's callback together with the image path in one arguments
     * object.
     */
    fun startCropperScreen(path: String, callback: CropperScreenCallback) {
        forward(CropperAndroidScreen::class.java, CropperScreenArguments(path, callback))
    }

    fun startMessagesCommentScreen(id: Int) {
        forward(MessagesCommentsScreen::class.java, CommentsArguments(id))
    }

}
