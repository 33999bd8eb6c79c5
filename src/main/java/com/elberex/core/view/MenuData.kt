/*
 * Describes one popup menu entry: icon and text resource ids plus its click action.
 */
package com.elberex.core.view

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

open class MenuData(
    @DrawableRes val iconId: Int,
    @StringRes val textId: Int,
    val clickListener: () -> Unit
)
