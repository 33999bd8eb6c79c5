/*
 * Hands out fixed drawable resource ids for the rating and clock icons.
 */
package com.elberex.core.providers

import androidx.annotation.DrawableRes
import com.elberex.core.R

class AdditionalIconProvider {

    @DrawableRes
    fun getRatingIcon(): Int = R.drawable.ic_rating_without_bg

    @DrawableRes
    fun getClockIcon(): Int = R.drawable.ic_clock
}
