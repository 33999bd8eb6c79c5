/*
 * Supplies localized strings, plural forms and formatted texts from app resources to callers that
 * hold no Context. The context, configuration manager and time handler are fetched from the
 * application assembly when an instance is created, so BaseApp must be set up first. Each property
 * is a getter that reads resources again on every access instead of caching. Counted texts go
 * through quantityString, where one number selects the plural form and the arguments fill the
 * format placeholders.
 */
package com.elberex.core.providers

import android.content.Context
import com.elberex.core.R
import com.elberex.core.app.BaseApp
import com.elberex.core.quantityString
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.services.time.ElberexTimeHandler
import com.elberex.core.string

class StringProvider {

    private val context: Context =
        BaseApp.getApplication().assembly.getInstance(Context::class.java)

    private val configurationManager: ConfigurationManager =
        BaseApp.getApplication().assembly.getInstance(ConfigurationManager::class.java)

    private val timeHandler: ElberexTimeHandler =
        BaseApp.getApplication().assembly.getInstance(ElberexTimeHandler::class.java)

    val webLink: String
        get() {

            return java.lang.String.format(
                "%s://%s",
                string(context, R.string.config_web_scheme),
                configurationManager.configuration.branding?.domain
                    ?: string(context, R.string.config_web_host)
            )
        }

    val lastDateText: String
        get() {

            return string(context, R.string.common_last_contacted_text)
        }

    /**
     * Reads the same resource as titleLoginText below.
     */
    val enter: String
        get() {

            return string(context, R.string.auth_screen_authorization_hint_text)
        }

    val titleLoginText: String
        get() {

            return string(context, R.string.auth_screen_authorization_hint_text)
        }

    val enterWithHelp: String
        get() {

            return string(context, R.string.auth_enter_using_colon_text)
        }

    val enterStudyPortal: String
        get() {

            return string(context, R.string.auth_learning_portal_login_title)
        }

    val exitText: String
        get() {

            return string(context, R.string.common_exit_button)
        }

    val noAttemptsText: String
        get() {

            return string(context, R.string.common_no_attempts_left_text)
        }

    val testTitleText: String
        get() {

            return string(context, R.string.learn_final_test_chck_knwge_alert_title)
        }

    val checkYourKnowledge: String
        get() {

            return string(context, R.string.learn_final_test_chck_knwge_alert_text)
        }

    val textCertificateReceivedDate: String
        get() {

            return string(context, R.string.common_certificate_received_date_text)
        }

    val detailsText: String
        get() {

            return string(context, R.string.common_details_final_test_button)
        }

    val startText: String
        get() {

            return string(context, R.string.learn_course_start_button)
        }

    val againText: String
        get() {

            return string(context, R.string.learn_course_pass_again_button)
        }

    val testTitle: String
        get() {

            return context.getString(R.string.tests_test_tab)
        }

    val interviewTitle: String
        get() {

            return context.getString(R.string.tests_interview_tab)
        }

    /**
     * Position matters: index 0 is bytes, 1 kilobytes, 2 megabytes and 3 gigabytes, so callers can
     * pick a unit by its index.
     */
    val sizeUnitList: List<String>
        get() {

            return listOf(
                string(context, R.string.common_b_unit),
                string(context, R.string.common_kb_unit),
                string(context, R.string.common_mb_unit),
                string(context, R.string.common_gb_unit)
            )
        }

    val notPassedDeadline: String
        get() {

            return string(context, R.string.common_not_passed_in_the_deadline_text)
        }

    val passedDeadline: String
        get() {

            return string(context, R.string.common_passed_in_the_deadline_text)
        }

    fun getPassByDeadline(date: String): String {

            return string(context, R.string.common_pass_by_date_text, date)
        }

    /**
     * The nullable percent is converted with toString, so null yields the literal text null in the
     * message. Two newlines from lineBreak are appended after it.
     */
    fun getMinimalPassText(percent: Int?): String {

            return string(
                context,
                R.string.common_from_d_to_pass_text,
                percent.toString()
            ) + lineBreak
        }

    /**
     * Count is narrowed to Int only to choose the plural form, while the full Long fills the
     * placeholder. A count beyond Int range selects its form by the truncated value.
     */
    fun getCountDays(count: Long): String {

            return quantityString(context, R.plurals.common_d_days_text, count.toInt(), count)
        }

    fun getCountHours(count: Long): String {

            return quantityString(context, R.plurals.common_d_hours_text, count.toInt(), count)
        }

    fun getCountMinutes(count: Long): String {

            return quantityString(
                context,
                R.plurals.common_seconds_number_text_who,
                count.toInt(),
                count
            )
        }

    /**
     * The same number both selects the plural form and fills the placeholder, for example 2 gives
     * the form for 2 with 2 inserted.
     */
    fun getAttemptsCountText(attempts: Int): String {

            return quantityString(
                context,
                R.plurals.common_d_attempts_left_text,
                attempts,
                attempts
            )
        }

    fun getPointNumberText(points: Int): String {

            return quantityString(context, R.plurals.common_point_number_text, points, points)
        }

    fun getMinutes(time: Int): String {

            return quantityString(
                context,
                R.plurals.common_seconds_number_text_who,
                time,
                time
            )
        }

    /**
     * Formatting is left to the time handler's date-with-time-first layout using this context.
     */
    fun getDateAndHourString(startDate: Long): String {

            return timeHandler.getDateWithTimeFirst(context, startDate)
        }

    /**
     * Progress and total size arrive already formatted and fill the placeholders in that order.
     */
    fun getDownloading(progress: String, fullSize: String): String {

            return string(context, R.string.common_download_progress_text, progress, fullSize)
        }

    fun getDownloadingWithQuality(
        progress: String,
        fullSize: String,
        quality: String
    ): String {

            return string(
                context,
                R.string.common_download_progress_sd_hd_text,
                progress,
                fullSize,
                quality
            )
        }

    /**
     * Prefixes the bare number, so 3 gives "3 " followed by the plural word chosen for 3.
     */
    fun getSMaterials(count: Int): String {

            return count.toString() + " " + quantityString(
                context,
                R.plurals.common_materials_plural_text,
                count,
                count
            )
        }

    /**
     * Passes percent as an Int format argument, whereas getMinimalPassText passes a string.
     */
    fun getPercentText(percent: Int): String {

            return string(context, R.string.learn_final_test_details_popup_title, percent)
        }

    /**
     * Only current chooses the plural form, while current and max fill two placeholders; 2 and 10
     * use the form for 2.
     */
    fun getPointsFromPointsText(current: Int, max: Int): String {

            return quantityString(
                context,
                R.plurals.common_point_number_fraction_text,
                current,
                current,
                max
            )
        }

    fun getResultsWidgetTitle(sumScores: Int): String {

            return quantityString(context, R.plurals.achievements_scores, sumScores, sumScores)
        }

    val required: String
        get() {

            return string(context, R.string.common_is_compulsory_text)
        }

    /**
     * Two newlines, which leave a blank line after the minimal pass text.
     */
    val lineBreak: String
        get() {

            return "\n\n"
        }
}
