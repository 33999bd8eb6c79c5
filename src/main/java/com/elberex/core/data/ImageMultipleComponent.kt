/*
 * Pairs an optional image with an error description and a corner rounding value that defaults to
 * 4.
 */
package com.elberex.core.data

import com.elberex.commonresources.data.api.Image
import com.elberex.core.view.image.ErrorDesc

class ImageMultipleComponent(
    val image: Image?,
    val errorDesc: ErrorDesc,
    val round: Int = 4
)
