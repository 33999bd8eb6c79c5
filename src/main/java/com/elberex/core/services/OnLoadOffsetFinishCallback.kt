/*
 * Reports an offset load's offset, limit and count, or its failure.
 */
package com.elberex.core.services

interface OnLoadOffsetFinishCallback {
    fun onLoadOffsetFinished(offset: Int, limit: Int, count: Int)
    fun onLoadOffsetError()
}
