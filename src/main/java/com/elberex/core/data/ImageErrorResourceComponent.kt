/*
 * Pairs an optional image with an error resource id, a blur switch and an optional stub color.
 */
package com.elberex.core.data

import com.elberex.commonresources.data.api.Image

class ImageErrorResourceComponent(
    val image: Image?,
    val errorDescResource: Int,
    val notUseBlur: Boolean = false,
    val stubColorInt: Int? = null
)
