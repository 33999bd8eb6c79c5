/*
 * Open holder of a drawable resource id, defaulting to 0, for subclasses to extend.
 */
package com.elberex.viewdsl

import androidx.annotation.DrawableRes

open class Background(
    @DrawableRes var backgroundRes: Int = 0
)
