/*
 * Requests a numbered page and reports completion through the given callback.
 */
package com.elberex.core.services

interface OnRequestPageListener {
    fun onLoadPage(page: Int, onLoadCallback: OnLoadPageFinishCallback)
}
