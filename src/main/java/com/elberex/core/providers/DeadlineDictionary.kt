/*
 * Supplies the display text for each of the four deadline statuses; DeadlineProvider calls every
 * method with the deadline, notice and end times in milliseconds.
 */
package com.elberex.core.providers

import android.text.SpannableString

interface DeadlineDictionary {
    fun getPassedDeadline(deadlineTime: Long, deadlineNoticeTime: Long, endTime: Long): SpannableString

    fun getPassByDeadline(deadlineTime: Long, deadlineNoticeTime: Long, endTime: Long): SpannableString

    fun getNotPassedDeadline(deadlineTime: Long, deadlineNoticeTime: Long, endTime: Long): SpannableString

    fun getPassNoticeByDeadline(deadlineTime: Long, deadlineNoticeTime: Long, endTime: Long): SpannableString
}
