/*
 * Builds coloured deadline captions for a learning program's detail view, one for each deadline
 * state: passed, pass by a date, not passed, and a notice variant that may add the time remaining.
 * Each method converts the millisecond deadline to seconds and formats it through the time
 * handler. It combines the result with text from the string provider and colours character ranges
 * using colours from the color provider, resolved against the application context. The providers
 * are looked up once per instance, and the methods share no other state.
 */
package com.elberex.learningprograms.data.db.providers

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan

import androidx.core.content.ContextCompat

import com.elberex.core.app.BaseApp
import com.elberex.core.providers.ColorProvider
import com.elberex.core.providers.DeadlineDictionary
import com.elberex.core.providers.RemainingTimeProviderImpl
import com.elberex.core.providers.StringProvider
import com.elberex.core.services.time.ElberexTimeHandler

class ProgramDetailsDictionary : DeadlineDictionary {

    /**
     * Looked up from the application's assembly when the instance is constructed, so
     * BaseApp.getApplication() must already return the running application by then; the same holds
     * for the three fields below.
     */
    private val stringProvider =
        BaseApp.getApplication().getAssembly().getInstance(StringProvider::class.java)
    private val timeHandler =
        BaseApp.getApplication().getAssembly().getInstance(ElberexTimeHandler::class.java)
    private val colorProvider =
        BaseApp.getApplication().getAssembly().getInstance(ColorProvider::class.java)
    private val remainingTimeProvider =
        BaseApp.getApplication().getAssembly().getInstance(RemainingTimeProviderImpl::class.java)

    override fun getPassedDeadline(
        deadlineTime: Long,
        deadlineNoticeTime: Long,
        endTime: Long
    ): SpannableString {
        val passed = stringProvider.passedDeadline
        // The deadline is in milliseconds but the time handler takes seconds, hence the division
        // by 1000.
        val date = timeHandler.getDateWithInTimeAndSeparator((deadlineTime / 1000))

        // The text is the label, one space, then the date; the span offsets below depend on this
        // exact layout.
        val stringBuilder = SpannableString("$passed $date")
        // Only the label gets the high-emphasis colour.
        stringBuilder.setSpan(
            ForegroundColorSpan(
                ContextCompat.getColor(
                    BaseApp.getApplication() as Context,
                    colorProvider.getHighEmphasisColor()
                )
            ), 0, passed.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        // Starts at the space after the label and ends at the end of the text: a 6-character label
        // and a 10-character date give a 17-character string, coloured over 0–6 and 6–17.
        stringBuilder.setSpan(
            ForegroundColorSpan(
                ContextCompat.getColor(
                    BaseApp.getApplication() as Context,
                    colorProvider.getMediumEmphasisColor()
                )
            ), passed.length, passed.length + date.length + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return stringBuilder
    }

    override fun getPassByDeadline(
        deadlineTime: Long,
        deadlineNoticeTime: Long,
        endTime: Long
    ): SpannableString {
        // The string provider's own template places the date, so its position in the text is not
        // known here.
        val text = stringProvider.getPassByDeadline(
            timeHandler.getDateWithInTimeAndSeparator(
                (deadlineTime / 1000)
            )
        )
        val stringBuilder = SpannableString(text)
        // Because the date's position is unknown, the whole text gets one colour.
        stringBuilder.setSpan(
            ForegroundColorSpan(
                ContextCompat.getColor(
                    BaseApp.getApplication() as Context,
                    colorProvider.getHighEmphasisColor()
                )
            ), 0, text.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return stringBuilder
    }

    override fun getNotPassedDeadline(
        deadlineTime: Long,
        deadlineNoticeTime: Long,
        endTime: Long
    ): SpannableString {
        val notPassed = stringProvider.notPassedDeadline
        val date = timeHandler.getDateWithInTimeAndSeparator((deadlineTime / 1000))

        val stringBuilder = SpannableString("$notPassed $date")
        // Unlike the passed case, this label is coloured with the wrong colour.
        stringBuilder.setSpan(
            ForegroundColorSpan(
                ContextCompat.getColor(
                    BaseApp.getApplication() as Context,
                    colorProvider.getWrongColor()
                )
            ), 0, notPassed.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        stringBuilder.setSpan(
            ForegroundColorSpan(
                ContextCompat.getColor(
                    BaseApp.getApplication() as Context,
                    colorProvider.getMediumEmphasisColor()
                )
            ), notPassed.length, notPassed.length + date.length + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return stringBuilder
    }

    override fun getPassNoticeByDeadline(
        deadlineTime: Long,
        deadlineNoticeTime: Long,
        endTime: Long
    ): SpannableString {
        var text = stringProvider.getPassByDeadline(
            timeHandler.getDateWithInTimeAndSeparator(
                deadlineTime / 1000
            )
        )
        // The difference is negative once the deadline has passed, so an overdue deadline also
        // gets the remaining-time suffix; a deadline 604800001 ms ahead does not.
        if (deadlineTime - System.currentTimeMillis() <= 604800000L) {
            // The remaining time is computed from the deadline in seconds and appended in
            // parentheses before colouring, so the single span below covers it too.
            text = "$text (${remainingTimeProvider.getTime(deadlineTime / 1000)})"
        }
        val stringBuilder = SpannableString(text)
        stringBuilder.setSpan(
            ForegroundColorSpan(
                ContextCompat.getColor(
                    BaseApp.getApplication() as Context,
                    colorProvider.getNotStartedColor()
                )
            ), 0, text.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return stringBuilder
    }
}
