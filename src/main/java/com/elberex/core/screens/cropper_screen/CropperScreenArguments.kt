/*
 * Holds the cropper screen's inputs: the image path, the callback for the result and two crop
 * flags.
 */
package com.elberex.core.screens.cropper_screen

import com.elberex.screens.ScreenArguments

class CropperScreenArguments(
    val path: String,
    val callback: CropperScreenCallback,
    val wide: Boolean,
    val fixedAspectRatio: Boolean
) : ScreenArguments {

    /**
     * Shorter form: the crop is not wide and the aspect ratio is fixed.
     */
    constructor(path: String, callback: CropperScreenCallback) : this(path, callback, false, true)
}
