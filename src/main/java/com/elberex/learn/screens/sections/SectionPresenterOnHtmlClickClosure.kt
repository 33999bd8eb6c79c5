/*
 * Opens a training's HTML file: logs analytics, routes to the HTML screen with name, url and
 * converted download status, and calls htmlWatched from the screen's callback.
 */
package com.elberex.learn.screens.sections

import com.elberex.commonresources.data.api.ApiFile
import com.elberex.core.data.beans.Download

internal class SectionPresenterOnHtmlClickClosure(private val presenter: SectionPresenter, private val file: ApiFile) : () -> Unit {
    override fun invoke() {
        presenter.analyticService.sendHtmlOpenEvent()
        presenter.router.startHtmlScreen(presenter.training?.name ?: "", file.url ?: "", Download.convert(presenter.interactor.getDownloadStatus(presenter.arguments.trainingId))) {
            presenter.htmlWatched()
        }
    }

}
