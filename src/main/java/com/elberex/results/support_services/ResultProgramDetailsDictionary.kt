/*
 * Builds the styled deadline texts for result programs, one SpannableString per deadline state.
 * Plain texts come from the string provider, and the not-passed and notice texts are colored along
 * their whole length with colors chosen by the color provider. All four dependencies are resolved
 * when the dictionary is constructed, so the assembly must already hold them.
 */
package com.elberex.results.support_services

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
import com.elberex.core.string
import com.elberex.results.R

class ResultProgramDetailsDictionary : DeadlineDictionary {

    private val stringProvider: StringProvider =
        BaseApp.getApplication().assembly.getInstance(StringProvider::class.java)

    private val timeHandler: ElberexTimeHandler =
        BaseApp.getApplication().assembly.getInstance(ElberexTimeHandler::class.java)

    private val colorProvider: ColorProvider =
        BaseApp.getApplication().assembly.getInstance(ColorProvider::class.java)

    private val listRemainingTimeProvider: RemainingTimeProviderImpl =
        BaseApp.getApplication().assembly.getInstance(RemainingTimeProviderImpl::class.java)

    override fun getPassedDeadline(deadlineTime: Long, deadlineNoticeTime: Long, endTime: Long): SpannableString =
            SpannableString(stringProvider.passedDeadline)

    /**
     * The deadline is integer-divided by 1000 before formatting, so 1_700_000_123_456 becomes
     * 1_700_000_123 and the remainder is dropped.
     */
    override fun getPassByDeadline(deadlineTime: Long, deadlineNoticeTime: Long, endTime: Long): SpannableString =
            SpannableString(stringProvider.getPassByDeadline(timeHandler.getDayAndMonth(deadlineTime / 1000)))

    override fun getNotPassedDeadline(deadlineTime: Long, deadlineNoticeTime: Long, endTime: Long): SpannableString {
        val str = stringProvider.notPassedDeadline
        return SpannableString(str).apply {
            // The color provider supplies a resource id, which ContextCompat turns into a color
            // int using the application as Context. SPAN_EXCLUSIVE_EXCLUSIVE leaves text inserted
            // later at either edge uncolored.
            setSpan(ForegroundColorSpan(ContextCompat.getColor(BaseApp.getApplication() as Context, colorProvider.getWrongColor())), 0, str.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }

    override fun getPassNoticeByDeadline(deadlineTime: Long, deadlineNoticeTime: Long, endTime: Long): SpannableString {
        // The notice is the warning label, then a space, then whatever the remaining-time provider
        // returns for the deadline, which is again divided by 1000 first.
        val str = BaseApp.getApplication()
                .string(R.string.common_deadline_warning_date_text) + " " +
                listRemainingTimeProvider.getTime(deadlineTime / 1000)
        return SpannableString(str).apply {
            setSpan(ForegroundColorSpan(ContextCompat.getColor(
                    BaseApp.getApplication() as Context,
                    colorProvider.getNotStartedColor())),
                    0,
                    str.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
    }
}
