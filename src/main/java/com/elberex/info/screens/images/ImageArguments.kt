/*
 * Carries the local file path of the image that the image screen displays.
 */
package com.elberex.info.screens.images

import com.elberex.screens.ScreenArguments

class ImageArguments (var path: String) : ScreenArguments
