/*
 * Builds the deadline captions for materials as SpannableStrings through the DeadlineDictionary
 * interface. In init, each instance resolves its four providers from the application's assembly
 * and keeps them for every later call. Where a caption depends on the deadline, deadlineTime is
 * divided by 1000 before the time helpers receive it. Two of the four captions are tinted over
 * their whole length with a foreground color span, and the other two are returned as plain text.
 */
package com.elberex.myteam.screens.material_details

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

class MaterialsDeadlineDictionary: DeadlineDictionary {

    private val stringProvider: StringProvider
    private val timeHandler: ElberexTimeHandler
    private val colorProvider: ColorProvider
    private val listRemainingTimeProvider: RemainingTimeProviderImpl

    /**
     * The providers are resolved once per instance here, so every caption method depends on the
     * application being available when the object is constructed.
     */
    init {
        with(BaseApp.getApplication()) {
            stringProvider = assembly.getInstance(StringProvider::class.java)
            timeHandler = assembly.getInstance(ElberexTimeHandler::class.java)
            colorProvider = assembly.getInstance(ColorProvider::class.java)
            listRemainingTimeProvider = assembly.getInstance(RemainingTimeProviderImpl::class.java)
        }
    }

    override fun getPassedDeadline(
        deadlineTime: Long,
        deadlineNoticeTime: Long,
        endTime: Long
    ): SpannableString =
        SpannableString(stringProvider.passedDeadline)

    /**
     * The caption embeds the day and month that the time handler gives for deadlineTime / 1000.
     */
    override fun getPassByDeadline(
        deadlineTime: Long,
        deadlineNoticeTime: Long,
        endTime: Long
    ): SpannableString = SpannableString(
        stringProvider.getPassByDeadline(
            timeHandler.getDayAndMonth(deadlineTime / 1000)
        )
    )

    /**
     * The whole not-passed caption, from 0 to its length, is colored with the wrong color. The
     * color resource is resolved through ContextCompat against the application.
     */
    override fun getNotPassedDeadline(
        deadlineTime: Long,
        deadlineNoticeTime: Long,
        endTime: Long
    ): SpannableString {
        val notPassedDeadline = stringProvider.notPassedDeadline
        val string = SpannableString(notPassedDeadline)
        string.setSpan(
            ForegroundColorSpan(
                ContextCompat.getColor(
                    BaseApp.getApplication(),
                    colorProvider.getWrongColor()
                )
            ), 0, notPassedDeadline.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return string
    }

    /**
     * The caption is the text listRemainingTimeProvider returns for deadlineTime / 1000. It is
     * tinted with the not-started color over its full length.
     */
    override fun getPassNoticeByDeadline(
        deadlineTime: Long,
        deadlineNoticeTime: Long,
        endTime: Long
    ): SpannableString {
        val string = SpannableString(listRemainingTimeProvider.getTime(deadlineTime / 1000))
        string.setSpan(
            ForegroundColorSpan(
                ContextCompat.getColor(
                    BaseApp.getApplication(),
                    colorProvider.getNotStartedColor()
                )
            ), 0, string.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return string
    }

}
