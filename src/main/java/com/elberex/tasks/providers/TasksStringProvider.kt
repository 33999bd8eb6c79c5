/*
 * Produces display strings for the tasks screens from Android string resources: limit and
 * come-back hints, blocked-form descriptions, file size and extension labels, and download
 * progress. The time handler and context come from the application assembly when the singleton is
 * created. Both relative-date methods compute the next reset moment for a day, week or month
 * limit, shift it by an offset gap, and then pick a dated or a tomorrow message from a
 * calendar-day difference.
 */
package com.elberex.tasks.providers

import android.content.Context
import com.elberex.core.app.BaseApp
import com.elberex.core.services.time.ElberexTimeHandler
import com.elberex.core.string
import com.elberex.core.utils.FileUtils
import com.elberex.tasks.R
import java.util.Calendar
import java.util.Locale
import javax.inject.Singleton
import kotlin.math.roundToInt

@Singleton
class TasksStringProvider {

    private val timeHandler: ElberexTimeHandler = BaseApp.getApplication().assembly.getInstance(ElberexTimeHandler::class.java)
    private val context = BaseApp.getApplication().assembly.getInstance(Context::class.java)


    /**
     * Unknown limit names give an empty string rather than a message.
     */
    fun getTasksLimitsFor(limit: String) = when (limit) {
        "day" -> R.string.common_day_text_lowcase
        "week" -> R.string.common_week_text_lowcase_acccase
        "month" -> R.string.common_month_text_lowcase
        else -> null
    }?.let {
        context.string(R.string.tasks_limit_for_s_reached, context.string(it))
    } ?: ""


    fun getDateWithInTime(inTime: Long) = timeHandler.getDateWithInTime(context, inTime)

    /**
     * An empty comment is replaced by a stock no-reason text inside the same hint template.
     */
    fun getDescription(comment: String) = if (comment.isEmpty()) {
        String.format(context.getString(R.string.tasks_form_blocked_stub_hint), context.getString(R.string.tasks_form_blocked_stub_no_reason_text))
    } else {
        String.format(context.getString(R.string.tasks_form_blocked_stub_hint), comment)
    }


    fun getRelativeDate(limit: String): String {
        val currDate = Calendar.getInstance()
        val newDate = Calendar.getInstance()

        // For week, the date moves to next Monday: on a Wednesday (Monday-based 3) it adds 7 - 3 +
        // 1 = 5 days, and on a Monday it adds 7. An unknown limit keeps today, which is then cut
        // to midnight.
        when (limit) {
            "day" -> newDate.set(Calendar.DAY_OF_YEAR, newDate.get(Calendar.DAY_OF_YEAR) + 1)
            "week" -> newDate.set(Calendar.DAY_OF_YEAR, newDate.get(Calendar.DAY_OF_YEAR) + (DAYS_IN_WEEK - weekConverter(newDate.get(Calendar.DAY_OF_WEEK)) + 1))
            "month" -> {
                newDate.set(Calendar.MONTH, currDate.get(Calendar.MONTH) + 1)
                newDate.set(Calendar.DAY_OF_MONTH, 1)
            }
        }

        newDate.set(Calendar.MILLISECOND, 0)
        newDate.set(Calendar.SECOND, 0)
        newDate.set(Calendar.MINUTE, 0)
        newDate.set(Calendar.HOUR_OF_DAY, 0)

        val timeZone = newDate.timeZone
        // Adds the device's raw offset (without daylight saving) minus the backend offset. With a
        // 10800000 ms backend offset, a device at UTC+1 moves midnight back two hours, to 22:00 of
        // the previous day.
        newDate.timeInMillis = newDate.timeInMillis + (timeZone.rawOffset- BACKEND_TIMEZONE)

        // Compares calendar days, counting the days of each year passed across a year end.
        return if (dayDifference(currDate, newDate) > ONE_DAY) {
            // More than one calendar day ahead, e.g. next Monday seen from Wednesday, shows the
            // date, passed in seconds. Otherwise the tomorrow hint is shown, even when the shift
            // lands on today.
            context.string(R.string.tasks_come_back_at_hint_text, timeHandler.getDate(context, newDate.timeInMillis/1000))
        } else {
            context.string(R.string.tasks_come_back_tomorrow_hint_text)
        }
    }

    /**
     * Uses the same date computation as getRelativeDate, but both outcomes fill the re-execution
     * template; the near case uses the lowercased word for tomorrow.
     */
    fun getRelativeDateReexecution(limit: String): String {
        val currDate = Calendar.getInstance()
        val newDate = Calendar.getInstance()

        when (limit) {
            "day" -> newDate.set(Calendar.DAY_OF_YEAR, newDate.get(Calendar.DAY_OF_YEAR) + 1)
            "week" -> newDate.set(Calendar.DAY_OF_YEAR, newDate.get(Calendar.DAY_OF_YEAR) + (DAYS_IN_WEEK - weekConverter(newDate.get(Calendar.DAY_OF_WEEK)) + 1))
            "month" -> {
                newDate.set(Calendar.MONTH, currDate.get(Calendar.MONTH) + 1)
                newDate.set(Calendar.DAY_OF_MONTH, 1)
            }
        }

        newDate.set(Calendar.MILLISECOND, 0)
        newDate.set(Calendar.SECOND, 0)
        newDate.set(Calendar.MINUTE, 0)
        newDate.set(Calendar.HOUR_OF_DAY, 0)

        val timeZone = newDate.timeZone
        newDate.timeInMillis = newDate.timeInMillis + (timeZone.rawOffset- BACKEND_TIMEZONE)

        return if (dayDifference(currDate, newDate) > ONE_DAY) {
            context.string(R.string.tasks_reexecution_hint_text, timeHandler.getDate(context, newDate.timeInMillis/1000))
        } else {
            context.string(R.string.tasks_reexecution_hint_text, context.string(R.string.common_tomorrow_text).toLowerCase())
        }
    }

    fun getStatusString() = context.string(R.string.common_status_text)

    fun getYouSendString() = context.string(R.string.tasks_sent_text)

    fun getCommentFromRevizorString() = context.string(R.string.common_comment_from_reviewer_text)

    fun getAnswerFieldLableString() = context.string(R.string.tasks_you_sent_text)

    fun getSuccessTitle() = context.string(R.string.tasks_success_title)

    fun getHaveToWaitTitle() = context.string(R.string.common_have_to_wait_text)

    /**
     * Sizes above one FileUtils megabyte are shown in MB with one decimal. Any smaller
     * non-negative size is rounded to whole kilobytes, and a negative size gives an empty string.
     */
    fun getSizeDescription(extension: String, fileSize: Long): String {

        val bitSize = fileSize.toFloat()

        return when {
            (bitSize / FileUtils.ONE_MB_IN_BYTE) > 1f -> String.format(context.getString(com.elberex.core.R.string.common_s_file_d_mb_text),
                    extension, String.format("%.1f ${context.getString(R.string.auth_update_size_d_mb_text)}", bitSize / FileUtils.ONE_MB_IN_BYTE))
            ((bitSize / FileUtils.ONE_MB_IN_BYTE) > 1f) || ((bitSize / FileUtils.ONE_MB_IN_BYTE) >= 0f) -> String.format(context.getString(com.elberex.core.R.string.common_s_file_d_mb_text),
                    extension, String.format("%d ${context.getString(R.string.common_kb_unit)}", (bitSize / FileUtils.ONE_KB_IN_BYTE).roundToInt()))
            else -> ""
        }
    }

    /**
     * A path without a dot gives an empty extension; query text after the extension is dropped.
     */
    fun getExtensionFromUrl(path: String) =
            path.substringAfterLast('.', "").substringBefore('?').toUpperCase(Locale.getDefault())

    /**
     * Expects a dot in path; otherwise lastIndexOf returns -1 and substring fails. The text after
     * the last dot is returned without the dot.
     */
    fun getExtensionFromPath(path: String) =
            path.substring(path.lastIndexOf('.')).replace(".", "")

    /**
     * Both values fill the uploaded-from template, which is followed by the MB unit text.
     */
    fun getDownloadText(downloadProgress: Float, totalLoad: Float) =
            String.format("${context.getString(com.elberex.core.R.string.common_uploaded_d_from_d_text_android)} ${context.getString(R.string.auth_update_size_d_mb_text)}", downloadProgress, totalLoad)

    /**
     * Adds the day-of-year difference to the length of each year crossed. For example, 30 December
     * to 2 January in a 365-day year gives 2 - 364 + 365 = 3.
     */
    private fun dayDifference(from: Calendar, to: Calendar): Int {
        var diff = to.get(Calendar.DAY_OF_YEAR) - from.get(Calendar.DAY_OF_YEAR)
        val cursor = from.clone() as Calendar
        while (cursor.get(Calendar.YEAR) < to.get(Calendar.YEAR)) {
            diff += cursor.getActualMaximum(Calendar.DAY_OF_YEAR)
            cursor.add(Calendar.YEAR, 1)
        }
        return diff
    }

    // Maps Calendar.DAY_OF_WEEK (Sunday = 1) to a Monday-based day number (Monday = 1 ... Sunday = 7)
    private fun weekConverter(dayOfWeek: Int) = when (dayOfWeek) {
        2 -> 1
        3 -> 2
        4 -> 3
        5 -> 4
        6 -> 5
        7 -> 6
        1 -> 7
        else -> 0
    }

    companion object {
        const val ONE_DAY = 1
        const val DAYS_IN_WEEK = 7
        /**
         * Backend offset in milliseconds, subtracted from the device's raw offset in both
         * relative-date methods.
         */
        const val BACKEND_TIMEZONE = 10800000

    }
}
