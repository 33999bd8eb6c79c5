/*
 * Reports a page load's outcome, flagging the last page, or failure.
 */
package com.elberex.core.services

interface OnLoadPageFinishCallback {
    fun onLoadPageFinished(lastPage: Boolean)
    fun onLoadPageError()
}
