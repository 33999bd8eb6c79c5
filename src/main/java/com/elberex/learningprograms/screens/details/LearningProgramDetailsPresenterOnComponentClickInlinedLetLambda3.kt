/*
 * An action that sends the HTML open and start tracking events, then opens the HTML screen with
 * the title, the URL and the download status read at that moment. Invoking it throws
 * ClassCastException if the presenter's router is not a LearningProgramsRouter.
 */
package com.elberex.learningprograms.screens.details

import com.elberex.learningprograms.LearningProgramsRouter
import java.util.concurrent.atomic.AtomicReference

internal class LearningProgramDetailsPresenterOnComponentClickInlinedLetLambda3(
    private val url: String,
    private val presenter: LearningProgramDetailsPresenter,
    private val downloadStatus: AtomicReference<String?>,
    private val materialId: Int?,
    private val title: String?,
    private val programId: Int?,
    private val programName: String?,
    private val id: Int
) : () -> Unit {

    override fun invoke() {
        presenter.tracker.sendHtmlOpenEvent()
        presenter.tracker.sendHtmlStartEvent(materialId, title, programId, programName)
        (presenter.router as LearningProgramsRouter).startHtmlScreen(
            title,
            url,
            downloadStatus.get()
        ) {
            // Passed to the screen rather than run here, so the statistic is recorded only when
            // the router calls it.
            presenter.interactor.addHtmlViewStatistic(id)
        }
    }
}
