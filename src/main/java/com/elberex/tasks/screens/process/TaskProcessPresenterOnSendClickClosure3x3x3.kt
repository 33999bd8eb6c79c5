/*
 * Receives the location result for sending answers and either shows a dialog or sends the answers
 * with a time-and-location part. A GPS error, a fake location and missing coordinates are rejected
 * in that order, and the last two offer onSendClick as the retry. On success the send coordinates
 * are stored on the presenter, and the built request part is kept in the shared reference before
 * sendAnswers runs.
 */
package com.elberex.tasks.screens.process

import com.elberex.tasks.data.api.response.Answer
import com.elberex.tasks.data.api.response.Geolocation
import com.elberex.tasks.data.api.response.TimeAndLocationRequestPart
import java.util.concurrent.atomic.AtomicReference

internal class TaskProcessPresenterOnSendClickClosure3x3x3(
    private val presenter: TaskProcessPresenter,
    private val fields: Map<Int, Answer>,
    private val answersSendRequestPart: AtomicReference<TimeAndLocationRequestPart?>
) : (Double?, Double?, Boolean?, Boolean?) -> Unit {

    override fun invoke(
        coordinateX: Double?,
        coordinateY: Double?,
        isFake: Boolean?,
        isGpsError: Boolean?
    ) {
        if (isGpsError == true) {
            presenter.view.showNoAccessGeopositionDialog(true, false, false, true)
            return
        }
        if (isFake == true) {
            presenter.title?.let(presenter.tasksAnalyticService::sendGeolocationFakeEvent)
            presenter.view.showWeCantFindYourGeopositionDialog(false, presenter::onSendClick)
            return
        }
        if (coordinateX != null && coordinateY != null) {
            // Stored first because the request part below reads the send location back from the
            // presenter.
            presenter.sendGeolocation = coordinateX to coordinateY
            answersSendRequestPart.set(
                TimeAndLocationRequestPart(
                    presenter.startTime,
                    Geolocation(
                        presenter.startGeolocation?.first,
                        presenter.startGeolocation?.second
                    ),
                    Geolocation(
                        presenter.sendGeolocation?.first,
                        presenter.sendGeolocation?.second
                    )
                )
            )
            presenter.view.hideCheckingYourLocationLayout()
            presenter.sendAnswers(fields, answersSendRequestPart.get()!!)
        } else {
            // Example: a coordinateX of 55.7 with a null coordinateY lands here, and nothing is
            // sent.
            presenter.view.showWeCantFindYourGeopositionDialog(false, presenter::onSendClick)
        }
    }
}
