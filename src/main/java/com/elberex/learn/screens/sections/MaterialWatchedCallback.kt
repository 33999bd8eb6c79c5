/*
 * Callbacks for SCORM JSON updates and link, PDF and HTML viewing.
 */
package com.elberex.learn.screens.sections

interface MaterialWatchedCallback {

    fun scormUpdate(json: String)
    fun linkWatched()
    fun pdfWatched()
    fun htmlWatched()

}
