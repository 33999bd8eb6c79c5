/*
 * Requests items by offset and limit toward DirectionTop (1) or DirectionBottom (2), answering
 * through the callback.
 */
package com.elberex.core.services

interface OnRequestOffsetListener {
    fun onLoadPage(offset: Int, limit: Int, direction: Int, onLoadCallback: OnLoadOffsetFinishCallback)

    companion object {
        const val DirectionTop = 1
        const val DirectionBottom = 2
    }
}
