/*
 * Joins the PDF presenter, view and interactor into one screen under the events router.
 */
package com.elberex.events.screens.pdf

import com.elberex.events.EventsRouter
import com.elberex.screens.Screen
import javax.inject.Inject

class PdfAndroidScreen @Inject constructor(
        presenter: PdfPresenter,
        view: PdfAndroidView,
        interactor: PdfInteractor
) : Screen<EventsRouter, PdfPresenter, PdfAndroidView, PdfInteractor, PdfArguments>(presenter, view, interactor) {

    // Removes the downloaded file when leaving the screen
    override fun canGoBack(): Boolean {
        // Runs on every back check, before the base class decides, even if going back is then
        // refused.
        presenter.onBackPressed()

        return super.canGoBack()
    }

}
