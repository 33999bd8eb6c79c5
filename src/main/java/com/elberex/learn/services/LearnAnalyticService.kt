/*
 * Reports learning analytics through a shared AnalyticManager, which the init block fetches from
 * the application's assembly. Every content-start method routes to one of three private
 * sendContentAction overloads. Each overload sends the single action "started_learning_content"
 * with a content name, a parent object name and a content type taken from the companion constants.
 * The overloads differ only in how much of the content's id and name goes into content_name. The
 * remaining public methods send one bare action name each, with no attributes.
 */
package com.elberex.learn.services

import com.elberex.core.app.BaseApp
import com.elberex.core.services.analytics.AnalyticManager
import com.elberex.core.services.analytics.Attribute
import javax.inject.Singleton

@Singleton
class LearnAnalyticService {
    /**
     * Declared without an initializer and assigned in the init block at the end of the class;
     * property initializers and init blocks run in textual order, so nothing may read it from an
     * initializer placed above that block.
     */
    private val tracker: AnalyticManager
    /**
     * Only video and video-interaction starts carry both a content id and a name, so they use the
     * overload that formats both into content_name.
     */
    fun sendVideoContentStartEvent(
        contentId: Int?,
        contentName: String?,
        parentId: Int?,
        parentName: String?
    ) {
        sendContentAction(
            contentId,
            contentName,
            parentId,
            parentName,
            LearnAnalytic.VIDEO
        )
    }

    fun sendVideoInteractionStartEvent(
        contentId: Int?,
        contentName: String?,
        parentId: Int?,
        parentName: String?
    ) {
        sendContentAction(
            contentId,
            contentName,
            parentId,
            parentName,
            LearnAnalytic.VIDEO_INTERACTION
        )
    }

    /**
     * PDF, link, SCORM and HTML starts have no content id. Passing a String first selects the
     * name-only overload at 85.
     */
    fun sendPdfStartEvent(contentName: String?, parentId: Int?, parentName: String?) {
        sendContentAction(contentName, parentId, parentName, LearnAnalytic.PDF)
    }

    fun sendLinkStartEvent(contentName: String?, parentId: Int?, parentName: String?) {
        sendContentAction(contentName, parentId, parentName, LearnAnalytic.LINK)
    }

    fun sendScormStartEvent(contentName: String?, parentId: Int?, parentName: String?) {
        sendContentAction(contentName, parentId, parentName, LearnAnalytic.SCORM)
    }

    fun sendHtmlStartEvent(contentName: String?, parentId: Int?, parentName: String?) {
        sendContentAction(contentName, parentId, parentName, LearnAnalytic.HTML)
    }

    /**
     * Passing an Int first selects the id-only overload at 107. This is separate from the
     * no-argument sendTestStartEvent, which sends "learn_test_start_btn" instead.
     */
    fun sendTestStartEvent(contentId: Int, parentId: Int?, parentName: String?) {
        sendContentAction(contentId, parentId, parentName, LearnAnalytic.TEST)
    }

    /**
     * A null type becomes an empty content_type via orEmpty, so the attribute is always present.
     */
    private fun sendContentAction(
        contentId: Int?,
        contentName: String?,
        parentId: Int?,
        parentName: String?,
        type: String?
    ) {
        // Java's Formatter prints a null argument as "null" for both %d and %s. contentId=5,
        // contentName="Intro" gives "[5] Intro", and both null give "[null] null". String.format
        // uses the default locale, so %d may render non-ASCII digits in some locales.
        val itemName = String.format(
            format = "[%d] %s",
            args = *arrayOf<Any?>(contentId, contentName)
        )
        // The parent is formatted the same way in all three overloads, e.g. parentId=12,
        // parentName="Safety" gives "[12] Safety".
        val parentObjectName = String.format(
            format = "[%d] %s",
            args = *arrayOf<Any?>(parentId, parentName)
        )
        tracker.sendAction(
            "started_learning_content",
            Attribute("content_name", itemName),
            Attribute("parent_object_name", parentObjectName),
            Attribute("content_type", type.orEmpty())
        )
    }

    /**
     * content_name is just the name, so a null name is sent as "null".
     */
    private fun sendContentAction(
        contentName: String?,
        parentId: Int?,
        parentName: String?,
        type: String?
    ) {
        val itemName = String.format(
            format = "%s",
            args = *arrayOf<Any?>(contentName)
        )
        val parentObjectName = String.format(
            format = "[%d] %s",
            args = *arrayOf<Any?>(parentId, parentName)
        )
        tracker.sendAction(
            "started_learning_content",
            Attribute("content_name", itemName),
            Attribute("parent_object_name", parentObjectName),
            Attribute("content_type", type.orEmpty())
        )
    }

    /**
     * content_name is only the bracketed id, e.g. contentId=7 gives "[7]".
     */
    private fun sendContentAction(contentId: Int?, parentId: Int?, parentName: String?, type: String?) {
        val itemName = String.format(
            format = "[%d]",
            args = *arrayOf<Any?>(contentId)
        )
        val parentObjectName = String.format(
            format = "[%d] %s",
            args = *arrayOf<Any?>(parentId, parentName)
        )
        tracker.sendAction(
            "started_learning_content",
            Attribute("content_name", itemName),
            Attribute("parent_object_name", parentObjectName),
            Attribute("content_type", type.orEmpty())
        )
    }

    /**
     * Each method from here on sends one companion constant as the action name, with no
     * attributes.
     */
    fun sendLearnModuleOpenEvent() {
        tracker.sendAction(LearnAnalytic.LEARN_MODULE_OPEN)
    }

    fun sendSearchBtnClickEvent() {
        tracker.sendAction(LearnAnalytic.CLICK_SEARCH_BTN)
    }

    fun sendTagClickEvent() {
        tracker.sendAction(LearnAnalytic.CLICK_TAG_BTN)
    }

    fun sendLearnCourseOpenEvent() {
        tracker.sendAction(LearnAnalytic.OPEN_LEARN_COURSE)
    }

    fun sendCourseDownloadEvent() {
        tracker.sendAction(LearnAnalytic.DOWNLOAD_COURSE)
    }

    fun sendLinkOpenEvent() {
        tracker.sendAction(LearnAnalytic.OPEN_LINK)
    }

    fun sendCourseDocumentOpenEvent() {
        tracker.sendAction(LearnAnalytic.OPEN_COURSE_DOCUMENT)
    }

    fun sendVideoStartEvent() {
        tracker.sendAction(LearnAnalytic.START_VIDEO)
    }

    fun sendQualityChangeEvent() {
        tracker.sendAction(LearnAnalytic.CHANGE_QUALITY)
    }

    fun sendAddMenuClickEvent() {
        tracker.sendAction(LearnAnalytic.CLICK_ADD_MENU)
    }

    fun sendStartTestInsertEvent() {
        tracker.sendAction(LearnAnalytic.TEST_INSERT_START)
    }

    fun sendStartVideoInsertEvent() {
        tracker.sendAction(LearnAnalytic.VIDEO_INSERT_START)
    }

    fun sendVideoInsertSkipEvent() {
        tracker.sendAction(LearnAnalytic.VIDEO_INSERT_SKIP)
    }

    fun sendTestStartEvent() {
        tracker.sendAction(LearnAnalytic.START_TEST)
    }

    fun sendTestCompleteEvent() {
        tracker.sendAction(LearnAnalytic.COMPLETE_TEST)
    }

    fun sendTestBreakEvent() {
        tracker.sendAction(LearnAnalytic.BREAK_TEST)
    }

    fun sendTestLeftTimeEvent() {
        tracker.sendAction(LearnAnalytic.LEFT_TIME_TEST)
    }

    fun sendTestInterruptEvent() {
        tracker.sendAction(LearnAnalytic.INTERRUPT_TEST)
    }

    fun sendTestDetailsClickEvent() {
        tracker.sendAction(LearnAnalytic.DETAILS_TEST)
    }

    fun sendScormOpenEvent() {
        tracker.sendAction(LearnAnalytic.OPEN_SCORM)
    }

    fun sendHtmlOpenEvent() {
        tracker.sendAction(LearnAnalytic.OPEN_HTML)
    }

    /**
     * The constant sent here starts with "downloads_" rather than "learn_", unlike the other
     * actions in this class.
     */
    fun sendCourseDownloadImmediatelyEvent() {
        tracker.sendAction(LearnAnalytic.DOWNLOAD_IMMEDIATELY_COURSE)
    }

    /**
     * The constants from LEARN_MODULE_OPEN to DOWNLOAD_IMMEDIATELY_COURSE are action names for the
     * no-argument methods.
     */
    companion object LearnAnalytic {
        const val LEARN_MODULE_OPEN = "learn_module_open"
        const val CLICK_SEARCH_BTN = "learn_search_btn"
        const val CLICK_TAG_BTN = "learn_tag_btn"
        const val OPEN_LEARN_COURSE = "learn_course_open_btn"
        const val DOWNLOAD_COURSE = "learn_downloads_btn"
        const val OPEN_LINK = "learn_course_url_open"
        const val OPEN_COURSE_DOCUMENT = "learn_course_document_open"
        const val START_VIDEO = "learn_course_video_start_btn"
        const val CHANGE_QUALITY = "learn_video_quality_btn"
        const val CLICK_ADD_MENU = "learn_add_menu_btn"
        const val TEST_INSERT_START = "learn_test_insert_start_btn"
        const val VIDEO_INSERT_START = "learn_video_insert_start_btn"
        const val VIDEO_INSERT_SKIP = "learn_video_insert_skip_btn"
        const val START_TEST = "learn_test_start_btn"
        const val COMPLETE_TEST = "learn_test_complete_btn"
        const val BREAK_TEST = "learn_test_break_btn"
        const val LEFT_TIME_TEST = "learn_test_time_left_btn"
        const val INTERRUPT_TEST = "learn_test_interrupt_btn"
        const val DETAILS_TEST = "learn_test_details_btn"
        const val OPEN_SCORM = "learn_scorm_button"
        const val OPEN_HTML = "learn_html_button"
        const val DOWNLOAD_IMMEDIATELY_COURSE = "downloads_download_first_btn"
        /**
         * The lj_* values are sent only as the content_type attribute of
         * "started_learning_content", never as action names.
         */
        const val VIDEO = "lj_video"
        const val VIDEO_INTERACTION = "lj_video_interaction"
        const val PDF = "lj_pdf"
        const val LINK = "lj_link"
        const val SCORM = "lj_scorm"
        const val HTML = "lj_html"
        const val TEST = "lj_test"
    }

    /**
     * Runs when the class is constructed. It requires BaseApp.getApplication() to already return
     * the application and its assembly to provide an AnalyticManager.
     */
    init {
        val application: BaseApp = BaseApp.getApplication()
        tracker = application.assembly.getInstance(AnalyticManager::class.java)
    }
}
