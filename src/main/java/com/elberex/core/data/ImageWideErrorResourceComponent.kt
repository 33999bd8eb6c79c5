/*
 * Pairs an optional image with an error resource id and a blur switch.
 */
package com.elberex.core.data

import com.elberex.commonresources.data.api.Image

class ImageWideErrorResourceComponent(
    val image: Image?,
    val errorDescResource: Int,
    val notUseBlur: Boolean = false
)
