/*
 * Starts an immediate download. It sends the tracking event, asks the interactor to download at
 * once, then refreshes the presenter's download state so the view can reflect the change.
 */
package com.elberex.learningprograms.screens.details

import com.elberex.downloadable.Downloadable

internal class LearningProgramDetailsPresenterOnDownloadNowClickInlinedLetLambda1(
    private val downloadable: Downloadable,
    private val presenter: LearningProgramDetailsPresenter
) : () -> Unit {

    override fun invoke() {
        presenter.tracker.sendProgramDownloadImmediatelyEvent()
        presenter.interactor.downloadImmediately(downloadable)
        presenter.updateDownloadableState()
    }
}
