/*
 * Holds an image shape type drawn from the three constants below.
 */
package com.elberex.core.data

class ImageStyleComponent(val type: Int) {
    companion object {
        const val CIRCLE = 1
        const val ROUNDED = 2
        const val SQUARE = 3
    }
}
