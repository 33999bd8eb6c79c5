/*
 * Wraps an error description used when an image cannot be shown.
 */
package com.elberex.core.data

import com.elberex.core.view.image.ErrorDesc

class ImageErrorDescComponent(val errorDesc: ErrorDesc)
