/*
 * Contract for opening a link given only its text, with no activity.
 */
package com.elberex.core.services.links

/**
 * Opens a link outside the app; false when it was not opened.
 */
interface LinkHandler {
    fun handle(url: String): Boolean
}
