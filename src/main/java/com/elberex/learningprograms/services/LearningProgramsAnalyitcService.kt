/*
 * Sends analytics events for the learning programs module and measures one load timing. Most
 * methods send a fixed event id through the AnalyticManager with no attributes. The
 * content-related methods build "[id] name" strings for the content and its parent and attach them
 * as attributes. The per-type start methods all pass through sendContentAction, with a type taken
 * from the ContentType constants. The tracker is fetched lazily on the first send, while the
 * TimeLogger is fetched when the service is created; startCategoriesLoadEvent and
 * checkpointMaterialsLoadEvent share the TIME_LEARNING_PROGRAMS key.
 */
package com.elberex.learningprograms.services

import android.util.Log
import com.elberex.core.app.BaseApp
import com.elberex.core.services.analytics.AnalyticManager
import com.elberex.core.services.analytics.Attribute
import com.elberex.core.utils.TimeLogger
import javax.inject.Singleton

@Singleton
class LearningProgramsAnalyitcService() {

    /**
     * The companion is named ContentType: TIME_LEARNING_PROGRAMS is the TimeLogger key, and the
     * other constants are content_type values sent with started_learning_content.
     */
    companion object ContentType {
        const val TIME_LEARNING_PROGRAMS = "lj"
        const val VIDEO = "lj_video"
        const val VIDEO_INTERACTION = "lj_video_interaction"
        const val DOCUMENT = "lj_document"
        const val PDF = "lj_pdf"
        const val LINK = "lj_link"
        const val SCORM = "lj_scorm"
        const val HTML = "lj_html"
        const val TEST = "lj_test"
        const val LONGREAD = "lj_longread"
        const val UNSUPPORTED = "lj_unsupported"
    }

    /**
     * Lazy, so the AnalyticManager is looked up only on the first send rather than at
     * construction; Kotlin's default lazy is synchronized, so concurrent first calls share one
     * instance.
     */
    private val tracker: AnalyticManager by lazy {
        BaseApp.getApplication().assembly.getInstance(AnalyticManager::class.java)
    }

    /**
     * Resolved eagerly at construction, unlike tracker, so building the service needs the assembly
     * to provide a TimeLogger.
     */
    private val timeLogger: TimeLogger = BaseApp.getApplication().assembly.getInstance(TimeLogger::class.java)

    /**
     * The ids from here on are string literals sent with no attributes. Several of them are
     * repeated in the attribute-carrying overloads further down, so a changed id must be changed
     * in both places.
     */
    fun sendModuleOpenEvent() {
        tracker.sendAction(eventId = "lj_menu_btn")
    }

    fun sendSearchClickEvent() {
        tracker.sendAction(eventId = "lj_search_btn")
    }

    fun sendTagClickEvent() {
        tracker.sendAction(eventId = "lj_tag_btn")
    }

    fun sendTagCancelEvent() {
        tracker.sendAction(eventId = "lj_tag_cancel_btn")
    }

    fun sendTagMoreClickEvent() {
        tracker.sendAction(eventId = "lj_tag_more_btn")
    }

    fun sendSearchTagClickEvent() {
        tracker.sendAction(eventId = "lj_search_tag_btn")
    }

    fun sendViewMoreClickEvent() {
        tracker.sendAction(eventId = "lj_view_more_btn")
    }

    fun sendProgramOpenEvent() {
        tracker.sendAction(eventId = "lj_program_open_btn")
    }

    /**
     * Uses a downloads_ id instead of an lj_ id, so this event is reported under a different
     * family than the other program actions.
     */
    fun sendProgramDownloadImmediatelyEvent() {
        tracker.sendAction(eventId = "downloads_download_first_btn")
    }

    fun sendProgramDownloadEvent() {
        tracker.sendAction(eventId = "lj_download_btn")
    }

    fun sendProgramDeleteEvent() {
        tracker.sendAction(eventId = "lj_delete_btn")
    }

    fun sendProgramDescriptionClickEvent() {
        tracker.sendAction(eventId = "lj_description_btn")
    }

    fun sendAlertOpenUnavailableMaterialEvent() {
        tracker.sendAction(eventId = "lj_material_open_unavailable_alert")
    }

    fun sendVideoOpenEvent() {
        tracker.sendAction(eventId = "lj_video_open_btn")
    }

    fun sendVideoPlayClickEvent() {
        tracker.sendAction(eventId = "lj_video_play_btn")
    }

    fun sendVideoQualityClickEvent() {
        tracker.sendAction(eventId = "lj_video_quality_btn")
    }

    fun sendPdfOpenEvent() {
        tracker.sendAction(eventId = "lj_pdf_open_btn")
    }

    fun sendDocumentOpenEvent() {
        tracker.sendAction(eventId = "lj_document_open_btn")
    }

    fun sendLinkOpenEvent() {
        tracker.sendAction(eventId = "lj_link_open_btn")
    }

    fun sendHtmlOpenEvent() {
        tracker.sendAction(eventId = "lj_html_open_btn")
    }

    fun sendScormOpenEvent() {
        tracker.sendAction(eventId = "lj_scorm_open_btn")
    }

    fun sendTestOpenEvent() {
        tracker.sendAction(eventId = "lj_test_open_btn")
    }

    fun sendTestIsCheckedAlertEvent() {
        tracker.sendAction(eventId = "lj_test_is_checked_alert")
    }

    fun sendTestDetailsClickEvent() {
        tracker.sendAction(eventId = "lj_test_details_btn")
    }

    fun sendTestCloseEvent() {
        tracker.sendAction(eventId = "lj_test_close_btn")
    }

    fun sendTestHardModeInterruptionEvent() {
        tracker.sendAction(eventId = "lj_test_hard_mode_interruption")
    }

    fun sendLongreadOpenEvent() {
        tracker.sendAction(eventId = "lj_longread_open_btn")
    }

    fun sendLongreadChangePageEvent() {
        tracker.sendAction(eventId = "lj_longread_change_page_btn")
    }

    fun sendLongreadFinishedEvent() {
        tracker.sendAction(eventId = "lj_longread_complete_btn")
    }

    fun sendLongreadCloseEvent() {
        tracker.sendAction(eventId = "lj_longread_close_btn")
    }

    fun sendAssessmentsAndReviewsOpenEvent() {
        tracker.sendAction(eventId = "lj_view_rating_btn")
    }

    fun sendFiltersStatusChangeEvent() {
        tracker.sendAction(eventId = "lj_filters_btn")
    }

    fun sendFiltersSortChangeEvent() {
        tracker.sendAction(eventId = "lj_sort_btn")
    }

    fun sendNewRatingNoCommentEvent() {
        tracker.sendAction(eventId = "lj_send_rating_no_comment_btn")
    }

    fun sendNewRatingWithCommentEvent() {
        tracker.sendAction(eventId = "lj_send_rating_with_comment_btn")
    }

    fun sendChangeRatingEvent() {
        tracker.sendAction(eventId = "lj_change_rating_btn")
    }

    fun sendUnsupportedMaterialTapEvent() {
        tracker.sendAction(eventId = "lj_unsupported_open_btn")
    }

    fun sendLearningProgramAddToFavoriteAction() {
        tracker.sendAction(eventId = "lj_add_to_favorite_btn")
    }

    /**
     * The four rate-app ids use a common_ prefix, unlike the lj_ events around them.
     */
    fun sendLikeAppYesBtnAction() {
        tracker.sendAction(eventId = "common_rate_app_like_btn")
    }

    fun sendLikeAppNoBtnAction() {
        tracker.sendAction(eventId = "common_rate_app_dislike_btn")
    }

    fun sendNotLikeAppToldBtnAction() {
        tracker.sendAction(eventId = "common_rate_app_dislike_tell_us_btn")
    }

    fun sendNotLikeAppLaterBtnAction() {
        tracker.sendAction(eventId = "common_rate_app_dislike_later_btn")
    }

    /**
     * The no-attribute overload; the overload below sends the same id together with content and
     * parent attributes.
     */
    fun sendGetScormWebLinkBtnInDialogAction() {
        tracker.sendAction(eventId = "lj_scorm_window_link_btn")
    }

    /**
     * Formats like sendContentAction but under the SCORM dialog id and without content_type. With
     * contentId 42 and contentName "Intro", content_name becomes "[42] Intro". A null id or name
     * is printed by String.format as "null", giving for example "[null] null".
     */
    fun sendGetScormWebLinkBtnInDialogAction(
        contentId: Int?,
        contentName: String?,
        parentId: Int?,
        parentName: String?
    ) {
        val formattedContentName = String.format("[%d] %s", contentId, contentName)
        val formattedParentName = String.format("[%d] %s", parentId, parentName)
        tracker.sendAction(
            eventId = "lj_scorm_window_link_btn",
            Attribute("content_name", formattedContentName),
            Attribute("parent_object_name", formattedParentName)
        )
    }

    fun sendGetScormWebLinkBtnAction() {
        tracker.sendAction(eventId = "lj_scorm_string_link_btn")
    }

    /**
     * These three ids start with android_lp_ rather than lj_, so they are reported apart from the
     * module's lj_ events.
     */
    fun sendLPEmptyQuestionsOrAnswersEvent() {
        tracker.sendAction(eventId = "android_lp_test_no_questions")
    }

    fun sendLPLoadNoQuestionsEvent() {
        tracker.sendAction(eventId = "android_lp_test_load_no_questions")
    }

    fun sendLPLoadNoSectionsEvent() {
        tracker.sendAction(eventId = "android_lp_test_load_no_sections")
    }

    /**
     * Same formatting as the dialog overload, but sent under the SCORM string-link id; the
     * no-argument sendGetScormWebLinkBtnAction sends this id bare.
     */
    fun sendGetScormWebLinkBtnAction(
        contentId: Int?,
        contentName: String?,
        parentId: Int?,
        parentName: String?
    ) {
        val formattedContentName = String.format("[%d] %s", contentId, contentName)
        val formattedParentName = String.format("[%d] %s", parentId, parentName)
        tracker.sendAction(
            eventId = "lj_scorm_string_link_btn",
            Attribute("content_name", formattedContentName),
            Attribute("parent_object_name", formattedParentName)
        )
    }

    /**
     * Starts timing under TIME_LEARNING_PROGRAMS; checkpointMaterialsLoadEvent reads a checkpoint
     * from the same key.
     */
    fun startCategoriesLoadEvent() {
        timeLogger.startEvent(TIME_LEARNING_PROGRAMS)
    }

    /**
     * Writes only to Logcat with the tag TIME LOGGER and sends nothing to the tracker. `source`
     * just labels the line, and the value returned by checkPointEvent is printed with an "ms"
     * suffix.
     */
    fun checkpointMaterialsLoadEvent(source: String) {
        Log.d(
            "TIME LOGGER",
            "Load materials from $source: ${timeLogger.checkPointEvent(TIME_LEARNING_PROGRAMS)} ms"
        )
    }

    /**
     * `parentId` is a non-null Int here, while the other start methods take Int?; it is widened
     * when passed to sendContentAction.
     */
    fun sendVideoStartLearnEvent(contentId: Int?, contentName: String?, parentId: Int, parentName: String?) {
        sendContentAction(contentId, contentName, parentId, parentName, VIDEO)
    }

    fun sendVideoStartLearnInteractionEvent(contentId: Int?, contentName: String?, parentId: Int?, parentName: String?) {
        sendContentAction(contentId, contentName, parentId, parentName, VIDEO_INTERACTION)
    }

    /**
     * `contentName` is non-null in this method and in sendPdfStartEvent, and nullable in the other
     * start methods.
     */
    fun sendDocumentStartEvent(contentId: Int?, contentName: String, parentId: Int?, parentName: String?) {
        sendContentAction(contentId, contentName, parentId, parentName, DOCUMENT)
    }

    fun sendPdfStartEvent(contentId: Int?, contentName: String, parentId: Int?, parentName: String?) {
        sendContentAction(contentId, contentName, parentId, parentName, PDF)
    }

    fun sendLinkStartEvent(contentId: Int?, contentName: String?, parentId: Int?, parentName: String?) {
        sendContentAction(contentId, contentName, parentId, parentName, LINK)
    }

    fun sendScormStartEvent(contentId: Int?, contentName: String?, parentId: Int?, parentName: String?) {
        sendContentAction(contentId, contentName, parentId, parentName, SCORM)
    }

    fun sendHtmlStartEvent(contentId: Int?, contentName: String?, parentId: Int?, parentName: String?) {
        sendContentAction(contentId, contentName, parentId, parentName, HTML)
    }

    fun sendTestStartEvent(contentId: Int?, contentName: String?, parentId: Int?, parentName: String?) {
        sendContentAction(contentId, contentName, parentId, parentName, TEST)
    }

    fun sendLongreadStartEvent(contentId: Int?, contentName: String?, parentId: Int?, parentName: String?) {
        sendContentAction(contentId, contentName, parentId, parentName, LONGREAD)
    }

    /**
     * Sends started_learning_content with three attributes. For example, contentId 7, contentName
     * "Video A", parentId 3 and parentName "Course" give content_name "[7] Video A",
     * parent_object_name "[3] Course", and content_type set to `type`, such as lj_video.
     * String.format without a Locale formats using the default locale.
     */
    private fun sendContentAction(contentId: Int?, contentName: String?, parentId: Int?, parentName: String?, type: String) {
        val formattedContentName = String.format("[%d] %s", contentId, contentName)
        val formattedParentName = String.format("[%d] %s", parentId, parentName)
        tracker.sendAction(
            eventId = "started_learning_content",
            Attribute("content_name", formattedContentName),
            Attribute("parent_object_name", formattedParentName),
            Attribute("content_type", type)
        )
    }

    /**
     * Reports an unsupported material as started_learning_content with type lj_unsupported. This
     * is separate from the bare lj_unsupported_open_btn id sent by
     * sendUnsupportedMaterialTapEvent.
     */
    fun sendUnsupportedMaterialClickEvent(contentId: Int?, contentName: String, parentId: Int?, parentName: String?) {
        sendContentAction(contentId, contentName, parentId, parentName, UNSUPPORTED)
    }
}
