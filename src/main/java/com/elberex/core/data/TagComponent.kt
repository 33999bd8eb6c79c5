/*
 * Holds the title of one tag as a read-only string.
 */
package com.elberex.core.data

class TagComponent(
    val tagTitle: String
)
