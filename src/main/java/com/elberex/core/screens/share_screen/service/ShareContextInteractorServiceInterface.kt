package com.elberex.core.screens.share_screen.service

/**
 * File sharing actions for a downloaded document, addressed by its url.
 */
interface ShareContextInteractorServiceInterface {

    /**
     * Save pdf file and notifies when saved
     */
    fun saveToDirectory(pdf: String, title: String?, callback: ((Boolean) -> Unit))

    /**
     * Print pdf
     */
    fun printPdf(url: String, title: String?)

    /**
     *  Send saved file in email
     */
    fun sendEmail(url: String, title: String?)
}
