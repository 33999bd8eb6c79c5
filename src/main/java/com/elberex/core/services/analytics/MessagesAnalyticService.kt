/*
 * Sends the analytics events of the messages section, the news feed and contact-us. Every method
 * passes one fixed event name from the companion object to AnalyticManager, without attributes, so
 * callers only choose the method. Names that start with messages_ belong to messages and
 * contact-us, and those that start with newsfeed_ belong to the news feed. Several actions exist
 * in both places and have a separate method for each.
 */
package com.elberex.core.services.analytics

import com.elberex.core.app.BaseApp
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Events of messages, the news feed and contact-us.
 */
@Singleton
class MessagesAnalyticService @Inject constructor() {
    /**
     * Looked up in the app's assembly on the first event and then kept for the life of this
     * singleton.
     */
    private val tracker by lazy { BaseApp.getApplication().assembly.getInstance(AnalyticManager::class.java) }

    /**
     * Messages counterpart of sendNewsImageShowEvent; the two send different event names.
     */
    fun sendImageShowEvent() {
        tracker.sendAction(IMAGE_SHOW)
    }

    fun sendMessageCommentBtnEvent() {
        tracker.sendAction(MESSAGE_COMMENT_BTN)
    }

    /**
     * Sends messages_like_btn; a like in the news feed goes through sendLikeClickEvent, which
     * sends newsfeed_like_btn.
     */
    fun sendMessageLikeBtnEvent() {
        tracker.sendAction(MESSAGE_LIKE_BTN)
    }

    /**
     * Messages counterpart of sendViewCommentsClickEvent, which sends newsfeed_view_comments_btn.
     */
    fun sendMessageViewCommentsBtnEvent() {
        tracker.sendAction(MESSAGE_VIEW_COMMENTS_BTN)
    }

    fun sendNotificationsViewOpenEvent() {
        tracker.sendAction(NOTIFICATIONS_VIEW_OPEN)
    }

    fun sendReadBlockingMessageClickEvent() {
        tracker.sendAction(READ_BLOCKING_MESSAGE)
    }

    /**
     * Despite its general name, this method sends the news feed's like event.
     */
    fun sendLikeClickEvent() {
        tracker.sendAction(NEWS_LIKE)
    }

    fun sendNewsChangesSaveEvent() {
        tracker.sendAction(NEWS_CHANGES_SAVE)
    }

    fun sendNewsCreateEvent() {
        tracker.sendAction(NEWS_CREATE)
    }

    fun sendNewsDocAddEvent() {
        tracker.sendAction(NEWS_DOC_ADD)
    }

    fun sendNewsDocDeleteByManagerEvent() {
        // The event name carries no role, unlike the method name.
        tracker.sendAction(NEWS_DOC_DELETE)
    }

    fun sendNewsDocDownloadEvent() {
        tracker.sendAction(NEWS_DOC_DOWNLOAD)
    }

    fun sendNewsDocOpenEvent() {
        tracker.sendAction(NEWS_DOC_OPEN)
    }

    fun sendNewsEditEvent() {
        tracker.sendAction(NEWS_EDIT)
    }

    fun sendNewsImageAddEvent() {
        tracker.sendAction(NEWS_IMAGE_ADD)
    }

    fun sendNewsImageDeleteEvent() {
        tracker.sendAction(NEWS_IMAGE_DELETE)
    }

    fun sendNewsImageShowEvent() {
        tracker.sendAction(NEWS_IMAGE_SHOW)
    }

    fun sendNewsItemCollapseEvent() {
        tracker.sendAction(NEWS_ITEM_COLLAPSE)
    }

    fun sendNewsItemExpandEvent() {
        tracker.sendAction(NEWS_ITEM_EXPAND)
    }

    fun sendNewsPublishEvent() {
        tracker.sendAction(NEWS_PUBLISH)
    }

    fun sendNewsSurveyAddEvent() {
        tracker.sendAction(NEWS_SURVEY_ADD)
    }

    fun sendNewsSurveyAnswerClickEvent() {
        tracker.sendAction(NEWS_SURVEY_ANSWER)
    }

    fun sendNewsTabOpenEvent() {
        tracker.sendAction(NEWS_TAB_OPEN)
    }

    /**
     * Contact-us uses the messages_ prefix rather than one of its own.
     */
    fun sendSendMessageContactUsClickEvent() {
        tracker.sendAction(CONTACT_US_SEND)
    }

    fun sendViewCommentsClickEvent() {
        tracker.sendAction(NEWS_VIEW_COMMENTS)
    }

    /**
     * Values are the event names the backend receives; changing one makes the backend record a
     * different event.
     */
    companion object MessagesAnalyticConstants {
        const val IMAGE_SHOW = "messages_image_show"
        const val MESSAGE_COMMENT_BTN = "messages_comment_btn"
        const val MESSAGE_LIKE_BTN = "messages_like_btn"
        const val MESSAGE_VIEW_COMMENTS_BTN = "messages_view_comments_btn"
        const val NOTIFICATIONS_VIEW_OPEN = "messages_notifications_open"
        const val READ_BLOCKING_MESSAGE = "messages_blocking_read_btn"
        const val NEWS_LIKE = "newsfeed_like_btn"
        const val NEWS_CHANGES_SAVE = "newsfeed_changes_save_btn"
        const val NEWS_CREATE = "newsfeed_create_btn"
        const val NEWS_DOC_ADD = "newsfeed_doc_add_btn"
        const val NEWS_DOC_DELETE = "newsfeed_doc_delete_btn"
        const val NEWS_DOC_DOWNLOAD = "newsfeed_doc_download_btn"
        const val NEWS_DOC_OPEN = "newsfeed_doc_open"
        const val NEWS_EDIT = "newsfeed_edit_btn"
        const val NEWS_IMAGE_ADD = "newsfeed_image_add_btn"
        const val NEWS_IMAGE_DELETE = "newsfeed_image_delete_btn"
        const val NEWS_IMAGE_SHOW = "newsfeed_image_show"
        const val NEWS_ITEM_COLLAPSE = "newsfeed_item_collapse_btn"
        const val NEWS_ITEM_EXPAND = "newsfeed_item_expand_btn"
        const val NEWS_PUBLISH = "newsfeed_publish_btn"
        const val NEWS_SURVEY_ADD = "newsfeed_survey_add_btn"
        const val NEWS_SURVEY_ANSWER = "newsfeed_survey_answer_btn"
        const val NEWS_TAB_OPEN = "newsfeed_tab_open"
        const val CONTACT_US_SEND = "messages_contact_us_send_btn"
        const val NEWS_VIEW_COMMENTS = "newsfeed_view_comments_btn"
    }
}
