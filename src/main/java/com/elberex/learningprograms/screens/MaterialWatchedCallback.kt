/*
 * Reports viewing of PDF, HTML or URL material and SCORM data updates.
 */
package com.elberex.learningprograms.screens

interface MaterialWatchedCallback {
    fun pdfWatched()
    fun htmlWatched()
    fun urlWatched()
    fun scormUpdate(data: String)
}
