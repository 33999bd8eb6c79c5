/*
 * Holds a drawable resource id to show when an image fails.
 */
package com.elberex.core.data

class ImageErrorComponent(
    val drawableRes: Int
)
