/*
 * Returns constant color resource ids, marked @ColorRes rather than resolved @ColorInt values, for
 * nine named states. The class keeps no state, and each id must still be resolved through Android
 * resources before it can be drawn.
 */
package com.elberex.core.providers

import androidx.annotation.ColorRes
import com.elberex.core.R

class ColorProvider {

    @ColorRes
    fun getCorrectColor(): Int = R.color.correct

    @ColorRes
    fun getWrongColor(): Int = R.color.wrong

    @ColorRes
    fun getAppointedColor(): Int = R.color.appointed

    @ColorRes
    fun getDisabledColor(): Int = R.color.disabled

    @ColorRes
    fun getHighEmphasisColor(): Int = R.color.highEmphasis

    @ColorRes
    fun getNotStartedColor(): Int = R.color.notStarted

    @ColorRes
    fun getSecondaryColor(): Int = R.color.secondary

    @ColorRes
    fun getMediumEmphasisColor(): Int = R.color.mediumEmphasis

    @ColorRes
    fun getClockInactive(): Int = R.color.clock_inactive

}
