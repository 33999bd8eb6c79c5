/*
 * Holds the title of a selected tag as a read-only string.
 */
package com.elberex.core.data

class SelectedTagComponent(
    val selectedTitle: String
)
