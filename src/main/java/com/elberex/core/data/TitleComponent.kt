/*
 * Holds a title string, and toString returns exactly that title.
 */
package com.elberex.core.data

class TitleComponent(
    val title: String
) {
    override fun toString(): String = title
}
