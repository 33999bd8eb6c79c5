/*
 * Builds the deadline text lines for program details as SpannableStrings for the
 * DeadlineDictionary interface. Each method takes deadlineTime in milliseconds and divides it by
 * 1000 before formatting with ElberexTimeHandler, which is therefore given seconds. None of the
 * methods reads the deadlineNoticeTime or endTime arguments. All helpers are fetched from the
 * application's assembly when an instance is constructed, so the app must be set up before one is
 * made.
 */
package com.elberex.myteam.services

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
import com.elberex.core.string
import com.elberex.myteam.R

class MyTeamProgramDetailsDictionary : DeadlineDictionary {
    private val stringProvider = BaseApp.getApplication().assembly.getInstance(StringProvider::class.java)
    private val timeHandler = BaseApp.getApplication().assembly.getInstance(ElberexTimeHandler::class.java)
    private val colorProvider = BaseApp.getApplication().assembly.getInstance(ColorProvider::class.java)
    private val listRemainingTimeProvider = BaseApp.getApplication().assembly.getInstance(RemainingTimeProviderImpl::class.java)

    override fun getPassedDeadline(deadlineTime: Long, deadlineNoticeTime: Long, endTime: Long): SpannableString {
        // Plain, uncoloured text: the passed-deadline label, a space, then the formatted date.
        val passByDeadline = "${stringProvider.passedDeadline} ${timeHandler.getDateWithInTimeAndSeparator(deadlineTime / 1000)}"
        return SpannableString(passByDeadline)
    }

    override fun getPassByDeadline(deadlineTime: Long, deadlineNoticeTime: Long, endTime: Long): SpannableString {
        // The date is placed by the provider's own template rather than by concatenation, and no
        // color is applied.
        val passByDeadline = stringProvider.getPassByDeadline(timeHandler.getDateWithInTimeAndSeparator(deadlineTime / 1000))
        return SpannableString(passByDeadline)
    }

    override fun getNotPassedDeadline(deadlineTime: Long, deadlineNoticeTime: Long, endTime: Long): SpannableString {
        val passByDeadline = "${stringProvider.notPassedDeadline} ${timeHandler.getDateWithInTimeAndSeparator(deadlineTime / 1000)}"
        val spannableString = SpannableString(passByDeadline)
        // The whole text is tinted with ColorProvider's wrong color; SPAN_EXCLUSIVE_EXCLUSIVE
        // keeps text later inserted at either edge uncoloured.
        spannableString.setSpan(ForegroundColorSpan(ContextCompat.getColor(BaseApp.getApplication(), colorProvider.getWrongColor())), 0, passByDeadline.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        return spannableString
    }

    /**
     * The threshold 1000*60*60*24*7 is 604800000 ms, which still fits in an Int. A deadline three
     * days ahead gives 259200000, which is not above it, so the remaining-time text is used. A
     * deadline already past gives a negative difference and takes the same branch.
     */
    override fun getPassNoticeByDeadline(deadlineTime: Long, deadlineNoticeTime: Long, endTime: Long): SpannableString {
        //If passing deadline is less then one week from now, show remaining time full
        val passNoticeByDeadline = if ((deadlineTime - System.currentTimeMillis()) <= 1000 * 60 * 60 * 24 * 7) {
            "${string(BaseApp.getApplication(), R.string.common_deadline_warning_date_text)} ${listRemainingTimeProvider.getTime(deadlineTime / 1000)}"
        } else {
            // A deadline more than a week away falls back to the same absolute-date text as
            // getPassByDeadline.
            stringProvider.getPassByDeadline(timeHandler.getDateWithInTimeAndSeparator(deadlineTime / 1000))
        }
        val spannableString = SpannableString(passNoticeByDeadline)
        // Both branches are colored over their full length with the not-started color.
        spannableString.setSpan(ForegroundColorSpan(ContextCompat.getColor(BaseApp.getApplication(), colorProvider.getNotStartedColor())), 0, passNoticeByDeadline.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        return spannableString
    }
}
