/*
 * Turns a deadline, its notice lead time and a completion time, all given in seconds, into a
 * status string and then into a display component. getStatus classifies the times against the
 * current clock. getComponent then sends that status either to getComponentsForBadge, which maps
 * it to a StatusMaterial with a clock icon, or to getComponentDataForText, which converts the
 * times to milliseconds and asks a DeadlineDictionary for the text, optionally coloured through a
 * ColorSelector. The helper providers are looked up from the application assembly when an instance
 * is created, so BaseApp must be set up before that.
 */
package com.elberex.core.providers

import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import androidx.core.content.ContextCompat
import com.elberex.commonresources.data.StatusMaterial
import com.elberex.core.app.BaseApp
import com.elberex.core.data.StatusBadgeWithTextComponent
import com.elberex.core.data.StatusStringWithTextComponent
import com.elberex.core.data.StatusWithTextComponent
import com.elberex.core.services.time.ElberexTimeHandler

class DeadlineProvider{

    private val additionalIconProvider = BaseApp.getApplication().getAssembly().getInstance(AdditionalIconProvider::class.java)
    private val stringProvider = BaseApp.getApplication().getAssembly().getInstance(StringProvider::class.java)
    private val timeHandler = BaseApp.getApplication().getAssembly().getInstance(ElberexTimeHandler::class.java)
    private val colorProvider = BaseApp.getApplication().getAssembly().getInstance(ColorProvider::class.java)
    private val listRemainingTimeProvider =
            BaseApp.getApplication().getAssembly().getInstance(RemainingTimeProviderImpl::class.java)

    /**
     * These default texts receive milliseconds and divide by 1000 again, because the time helpers
     * are called with seconds throughout this class.
     */
    private val defaultDictionary = object : DeadlineDictionary {
        override fun getPassedDeadline(deadlineTime: Long, deadlineNoticeTime: Long, endTime: Long): SpannableString {
            return SpannableString(stringProvider.passedDeadline)
        }

        override fun getPassByDeadline(deadlineTime: Long, deadlineNoticeTime: Long, endTime: Long): SpannableString {
            // Если время меньше недели, то выводим оставшееся время до дедлайна, иначе выводим дату
            val dataText =
                    if ((deadlineTime - System.currentTimeMillis()) <= 1000 * 24 * 3600 * 7) {
                        // The week limit is 1000 * 24 * 3600 * 7 = 604,800,000 ms, which still
                        // fits in an Int. A deadline 3 days away (259,200,000 ms) gets
                        // remaining-time text, while one 10 days away gets its day and month.
                        listRemainingTimeProvider.getTime(deadlineTime / 1000)
                    } else {
                        stringProvider.getPassByDeadline(timeHandler.getDayAndMonth(deadlineTime / 1000))
                    }
            return SpannableString(dataText)
        }

        override fun getNotPassedDeadline(deadlineTime: Long, deadlineNoticeTime: Long, endTime: Long): SpannableString {
            val notPassData = stringProvider.notPassedDeadline
            val coloredText = SpannableString(notPassData)
            // The span runs from 0 to the full length, so the whole string takes the colour
            // resource from getWrongColor. EXCLUSIVE_EXCLUSIVE leaves text later inserted at
            // either edge uncoloured.
            coloredText.setSpan(ForegroundColorSpan(ContextCompat.getColor(BaseApp.getApplication(), colorProvider.getWrongColor())), 0, notPassData.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            return coloredText
        }

        // Chooses the text the same way as getPassByDeadline, but colours all of it with
        // getNotStartedColor.
        override fun getPassNoticeByDeadline(deadlineTime: Long, deadlineNoticeTime: Long, endTime: Long): SpannableString {
            // Если время меньше недели, то выводим оставшееся время до дедлайна, иначе выводим дату
            val dataText =
                    if ((deadlineTime - System.currentTimeMillis()) <= 1000 * 24 * 3600 * 7) {
                        listRemainingTimeProvider.getTime(deadlineTime/ 1000)
                    } else {
                        stringProvider.getPassByDeadline(timeHandler.getDayAndMonth(deadlineTime / 1000))
                    }

            val coloredText = SpannableString(dataText)
            coloredText.setSpan(ForegroundColorSpan(ContextCompat.getColor(BaseApp.getApplication(), colorProvider.getNotStartedColor())), 0, dataText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            return coloredText
        }
    }

    /**
     * Takes seconds, and an endTime of 0 means the item has not been completed. The branches are
     * checked in order, so finishing at or before the deadline wins over every other case.
     * Example: deadline 1000, notice 100, endTime 0 and now 950,000 ms. The item is not finished
     * and 1,000,000 is not yet past, and 1,000,000 − 100,000 = 900,000 ≤ 950,000, so the result is
     * NEED_PASS_WITH_ATTENTION. A deadline exactly equal to now falls through to NEED_PASS.
     */
    fun getStatus(deadline: Long, deadlineNotice: Long, endTime: Long) : String{

        // The clock is read once, so every branch compares against the same instant.
        val currentTime = System.currentTimeMillis()
        val deadlineInMillis = deadline  * 1000
        val endTimeInMillis = endTime  * 1000
        return when {
            (endTimeInMillis != 0L) && (endTimeInMillis <= deadlineInMillis) -> PASSED_BY_DEADLINE
            ( deadlineInMillis < currentTime )
                    && ( (endTimeInMillis == 0L) || (endTimeInMillis > deadlineInMillis)) -> NOT_PASSED_BY_DEADLINE
            ( deadlineInMillis > currentTime )
                    && ((deadlineInMillis - (deadlineNotice * 1000)) <= currentTime) -> NEED_PASS_WITH_ATTENTION
            else -> NEED_PASS
        }
    }

    /**
     * @param deadline дедлайн
     * @param deadlineNotice оповещение о скором дедлайне
     * @param endTime время прохождения
     * @param type компонент тексового дедлайна
     * @param dictionary словарь дедлайна с типом текста
     * @param colorSelector селектор цвета
     * @return StatusWithTextComponent
     */
    fun getComponent(deadline: Long, deadlineNotice: Long, endTime: Long,
                     type: String = TYPE_TEXT, dictionary: DeadlineDictionary = defaultDictionary,
                     colorSelector: ColorSelector? = null) : StatusWithTextComponent {


        val status = getStatus(deadline, deadlineNotice, endTime)

        // Any type other than TYPE_BADGE, including an unknown one, takes the text path. The badge
        // path ignores dictionary and colorSelector.
        return when (type) {
            TYPE_BADGE -> getComponentsForBadge(deadline, status)
            else -> getComponentDataForText(deadline, deadlineNotice, endTime, status, dictionary, colorSelector)
        }

    }

    /**
     * @param deadline дедлайн
     * @param statusDeadline статус дедлайна
     * @return StatusWithTextComponent текст дедлайна
     */
    fun getComponentsForBadge(deadline: Long, statusDeadline: String) : StatusWithTextComponent {
        // ASSIGNED stays for NEED_PASS and for any unrecognised status.
        var materialStatus = StatusMaterial.ASSIGNED
        val timeHandler = BaseApp.getApplication().getAssembly().getInstance(ElberexTimeHandler::class.java)
        val data: String
        when (statusDeadline) {
            PASSED_BY_DEADLINE -> {
                materialStatus = StatusMaterial.SUCCESS
            }
            NOT_PASSED_BY_DEADLINE -> {
                materialStatus = StatusMaterial.FAILURE
            }
            NEED_PASS_WITH_ATTENTION -> {
                materialStatus = StatusMaterial.CHECKED
            }
        }

        // getCountDays is given milliseconds, while getTime and getDayAndMonth below get the raw
        // seconds.
        val remainingDays = with(timeHandler) {
            getCountDays(deadline*1000)
        }

        // Remaining time is shown only when the day count is 0 to 7 and the deadline is still
        // ahead. A past deadline or one further off shows its day and month.
        data = if (remainingDays in 0..7 && deadline*1000 - System.currentTimeMillis() > 0) {
            listRemainingTimeProvider.getTime(deadline)
        } else {
            timeHandler.getDayAndMonth(deadline)
        }
        return StatusBadgeWithTextComponent(materialStatus, data, additionalIconProvider.getClockIcon())
    }

    /**
     * Returns status with text component
     * @param deadlineTime deadline time
     * @param deadlineNotice deadline notice
     * @param endTime completion time
     * @param statusDeadline deadline status
     * @param dictionary deadline text dictionary
     * @param colorSelector color selector
     * @return StatusWithTextComponent
     */
    fun getComponentDataForText(deadlineTime: Long, deadlineNotice: Long, endTime: Long,
                                statusDeadline: String, dictionary: DeadlineDictionary,
                                colorSelector: ColorSelector?) : StatusWithTextComponent {
        // The dictionary receives milliseconds, unlike the seconds passed into this method.
        val deadlineInMillis = deadlineTime  * 1000
        val deadlineNoticeInMillis = deadlineNotice  * 1000
        val endTimeInMillis = endTime* 1000

        val data = when (statusDeadline) {
            PASSED_BY_DEADLINE -> {
                dictionary.getPassedDeadline(deadlineInMillis, deadlineNoticeInMillis, endTimeInMillis)
            }

            NOT_PASSED_BY_DEADLINE -> {
                dictionary.getNotPassedDeadline(deadlineInMillis, deadlineNoticeInMillis, endTimeInMillis)
            }

            NEED_PASS -> {
                dictionary.getPassByDeadline(deadlineInMillis, deadlineNoticeInMillis, endTimeInMillis)
            }

            NEED_PASS_WITH_ATTENTION -> {
                dictionary.getPassNoticeByDeadline(deadlineInMillis, deadlineNoticeInMillis, endTimeInMillis)
            }

            else -> {
                // An unrecognised status is rendered the same way as NEED_PASS.
                dictionary.getPassByDeadline(deadlineInMillis, deadlineNoticeInMillis, endTimeInMillis)
            }
        }

        // Without a ColorSelector the colour is null. The selector is looked up by the same status
        // string.
        val color = colorSelector?.getColor(statusDeadline)

        return StatusStringWithTextComponent(data, color)
    }

    companion object {
        /**
         * getStatus returns these status values, the builders above match on them as strings, and
         * they are passed on to ColorSelector, so callers should compare against these constants.
         */
        const val PASSED_BY_DEADLINE = "passed_by_deadline"
        const val NOT_PASSED_BY_DEADLINE = "not_passed_in_deadline"
        const val NEED_PASS = "need_pass"
        const val NEED_PASS_WITH_ATTENTION = "need_pass_with_attention"
        /**
         * These are the values for getComponent's type parameter.
         */
        const val TYPE_TEXT = "text"
        const val TYPE_BADGE = "badge"
    }
}
