/*
 * Resolves localized UI text for the learning programs screens from Android resources, so callers
 * get ready strings without holding a Context. One Context is taken from the application's
 * assembly when an instance is built. Each method then reads one or two resources through it:
 * plain strings through the core `string` extension, plural-sensitive counts through
 * `quantityString`, and two labels from the core module through Context.getString. No state
 * changes between calls, so the getters may be called in any order once the provider exists.
 */
package com.elberex.learningprograms.services

import android.content.Context
import com.elberex.core.app.BaseApp
import com.elberex.core.quantityString
import com.elberex.core.string
import com.elberex.learning_programs.R

class LearningProgramStringProvider {

    /**
     * Looked up once, during construction, so the application must be reachable through BaseApp
     * before a provider is created; the getters never resolve it again.
     */
    private val context = BaseApp.getApplication().assembly.getInstance(Context::class.java)

    /**
     * Labels for material kinds start here (HTML, link, SCORM, and later PDF), each read from a
     * fixed key with no arguments.
     */
    fun getHtmlDescription(): String {
        return context.string(R.string.lj_interactive_presentation_text)
    }

    fun getLinkDescription(): String {
        return context.string(R.string.lj_link_lowcase_text)
    }

    fun getScormDescription(): String {
        return context.string(R.string.lj_digital_course_short_lowcase_text)
    }

    fun getPassedText(): String {
        return context.string(R.string.common_passed_text)
    }

    /**
     * The not-passed label is read from the key named for "failed"; there is no separate
     * not-passed resource.
     */
    fun getNotPassedText(): String {
        return context.string(R.string.common_failed_text)
    }

    /**
     * `current` picks the plural form and is also the first format argument, with `max` second.
     * For example, current 3 and max 10 select the form for 3 and fill it with 3 then 10, so the
     * wording follows the earned points, not the maximum.
     */
    fun getPointsFromPointsText(current: Int, max: Int): String {
        return context.quantityString(
            R.plurals.common_point_number_fraction_text,
            current,
            current,
            max
        )
    }

    /**
     * `points` both chooses the plural form and is the only format argument, so 1 and 5 can
     * produce differently worded texts, each with its own number.
     */
    fun getCanEarnPointsText(points: Int): String {
        return context.quantityString(
            R.plurals.lj_can_get_points_text,
            points,
            points
        )
    }

    fun getPdfDescription(): String {
        return context.string(R.string.common_pdf_text)
    }

    fun getLockedDescription(): String {
        return context.string(R.string.lj_closed_status_text)
    }

    /**
     * Unlike getPointsFromPointsText, the plural form follows the total `attemptsCount`, not the
     * current `attempt`. With attempt 1 and attemptsCount 3, the form for 3 is chosen and filled
     * with 1 then 3.
     */
    fun getAttemptsString(attempt: Int, attemptsCount: Int): String {
        return context.quantityString(
            R.plurals.common_attempt_number_fraction_text,
            attemptsCount,
            attempt,
            attemptsCount
        )
    }

    fun getOnCheckingString(): String {
        return context.string(R.string.common_under_check_status_text)
    }

    fun getTitleDialogTest(): String {
        return context.string(R.string.learn_final_test_chck_knwge_alert_title)
    }

    /**
     * `percent` goes into the final-test details title as a format argument. No range check is
     * done here, so any Int is shown as given.
     */
    fun getPercent(percent: Int): String {
        return context.string(R.string.learn_final_test_details_popup_title, percent)
    }

    fun getCheckKnowledge(): String {
        return context.string(R.string.learn_final_test_chck_knwge_alert_text)
    }

    /**
     * Takes the percent already as a String, so the caller controls its formatting before it is
     * placed into the pass-threshold text.
     */
    fun getThreshold(percent: String): String {
        return context.string(R.string.common_from_d_to_pass_text, percent)
    }

    fun getStartTest(): String {
        return context.string(R.string.learn_course_start_button)
    }

    fun getStartAgain(): String {
        return context.string(R.string.learn_fin_test_try_again_button)
    }

    fun getDetails(): String {
        return context.string(R.string.common_details_final_test_button)
    }

    fun getCommentAnswerHint(): String {
        return context.string(R.string.common_enter_answer_hint_text)
    }

    fun getOpenQuestionDescription(): String {
        return context.string(R.string.tests_more_points_for_open_question_hint_text)
    }

    fun getCheckingOpenQuestionDescription(): String {
        return context.string(R.string.tests_answers_requires_check_will_let_know_text)
    }

    fun getThankYou(): String {
        return context.string(R.string.common_thank_you_title_text)
    }

    /**
     * A plain point count, where the form and the printed number both come from `points`.
     */
    fun getPoints(points: Int): String {
        return context.quantityString(R.plurals.common_point_number_text, points, points)
    }

    /**
     * The next two texts are read when data cannot be sent or updated without a connection; they
     * are chosen by key only, not by any network check here.
     */
    fun getNecessaritySyncOpenQuestion(): String {
        return context.string(R.string.tests_results_not_sent_connect_internet_error_text)
    }

    fun getNecessaritySyncForManager(): String {
        return context.string(R.string.common_no_internet_to_update_data_error_long_text)
    }

    fun getExit(): String {
        return context.string(R.string.common_exit_button)
    }

    /**
     * `count` selects the plural form and fills the number in the capitalised materials text.
     */
    fun getCountMaterials(count: Int): String {
        return context.quantityString(R.plurals.common_d_materials_text_caps, count, count)
    }

    fun getCertificateTitle(): String {
        return context.string(R.string.common_certificate_text)
    }

    fun getNotEnoughMarksText(): String {
        return context.string(R.string.common_review_few_ratings_text)
    }

    fun getAllUsersWillSeeText(): String {
        return context.string(R.string.common_review_all_users_will_see_review_hint)
    }

    fun getOnlyAdminWillSeeText(): String {
        return context.string(R.string.common_review_only_admin_will_see_review_hint)
    }

    /**
     * Five review labels follow, one per grade key from terrible to great.
     */
    fun getReviewTerribleText(): String {
        return context.string(R.string.common_review_terrible_text)
    }

    fun getReviewBadText(): String {
        return context.string(R.string.common_review_bad_text)
    }

    fun getReviewOKText(): String {
        return context.string(R.string.common_review_ok_text)
    }

    fun getReviewGoodText(): String {
        return context.string(R.string.common_review_good_text)
    }

    fun getReviewGreatText(): String {
        return context.string(R.string.common_review_great_text)
    }

    /**
     * The getters from here through getFixInNearTimeText read the common_old_api_stub keys:
     * titles, hints and buttons whose keys describe materials not available in the current app
     * version.
     */
    fun getUpdateAppText(): String {
        return context.string(R.string.common_old_api_stub_update_app_title)
    }

    fun getMaterialWillBeAvailableInNewVersionText(): String {
        return context.string(R.string.common_old_api_stub_will_be_available_in_new_version_hint)
    }

    fun getUpdateText(): String {
        return context.string(R.string.common_old_api_stub_update_button)
    }

    fun getMaterialWillBeAvailableInNextVersionsText(): String {
        return context.string(R.string.common_old_api_stub_will_be_available_in_next_versions_hint)
    }

    fun getConfirmText(): String {
        return context.string(R.string.common_old_api_stub_understood_button)
    }

    fun getNotAllMaterialAvailableInCurrentVersion(): String {
        return context.string(R.string.common_old_api_stub_not_all_materials_available_in_current_version_hint)
    }

    fun getDownloadAvailableMaterialsText(): String {
        return context.string(R.string.common_old_api_stub_download_only_available_materials_button)
    }

    fun getSomeMaterialsNotAvailableText(): String {
        return context.string(R.string.common_old_api_stub_some_materials_cannot_be_downloaded_title)
    }

    fun getFixInNearTimeText(): String {
        return context.string(R.string.common_old_api_stub_they_will_become_available_in_next_versions_hint)
    }

    fun getMaterialDetailsNotAvailableErrorText(): String {
        return context.string(R.string.common_material_details_not_available_error_text)
    }

    /**
     * Formatted through `string` with two arguments rather than through plurals, so the wording
     * stays the same whatever the page numbers; `current` comes first, then `total`.
     */
    fun getPagesFromText(current: Int, total: Int): String {
        return context.string(R.string.common_d_pages_from_d_text, current, total)
    }

    /**
     * `nextPage` is inserted as given into the "next:" text, with no trimming or length limit
     * applied here.
     */
    fun getNextPageText(nextPage: String): String {
        return context.string(R.string.common_next_colon_s_text, nextPage)
    }

    fun getCompleteText(): String {
        return context.string(R.string.common_finish_button)
    }

    fun getNextText(): String {
        return context.string(R.string.common_next_page_button)
    }

    fun getYesText(): String {
        return context.string(R.string.common_yes_button)
    }

    fun getNoText(): String {
        return context.string(R.string.common_no_button)
    }

    fun getLaterText(): String {
        return context.string(R.string.common_later_btn_text)
    }

    fun getToldText(): String {
        return context.string(R.string.common_tell_us_btn_text)
    }

    fun getNotLikeAppTitleText(): String {
        return context.string(
            R.string.common_rate_app_dislike_dialogue_text
        )
    }

    /**
     * Built in two steps: both resources are read through `string`, then String.format inserts the
     * app name into the dialogue text using the default locale.
     */
    fun getRateAppTitleText(): String {
        return String.format(
            context.string(R.string.common_rate_app_dialogue_text),
            context.string(R.string.app_name)
        )
    }

    /**
     * This getter and the four after it return the type labels for image, document, presentation,
     * table and generic file documents.
     */
    fun getImageDescription(): String {
        return context.string(R.string.lj_document_image_type_label_text)
    }

    fun getDocumentDescription(): String {
        return context.string(R.string.lj_document_document_type_label_text)
    }

    fun getPresentationDescription(): String {
        return context.string(R.string.lj_document_presentation_type_label_text)
    }

    fun getTableDescription(): String {
        return context.string(R.string.lj_document_table_type_label_text)
    }

    fun getFileDescription(): String {
        return context.string(R.string.lj_document_file_type_label_text)
    }

    /**
     * Reads from the core module's R through plain Context.getString, unlike most getters here,
     * which use this module's R and the `string` extension.
     */
    fun getLearningProgramsText(): String {
        return context.getString(com.elberex.core.R.string.common_learning_journeys_text)
    }

    /**
     * Also resolved against core resources, so this text is shared with any other place that reads
     * the same core key.
     */
    fun getMaterialsText(): String {
        return context.getString(com.elberex.core.R.string.common_search_learn_material_section_title)
    }
}
