/*
 * Builds the action for a click on the conference link with a RunnableEmitBuilder. The execute
 * step only waits 500 ms, while the start and completion callbacks show and hide the presenter's
 * progress indicator. The conference call and its analytics event run only on completion.
 */
package com.elberex.events.screens.details

import com.elberex.conference_api.VideoConference
import com.elberex.core.services.repository.RunnableEmitBuilder
import kotlinx.coroutines.delay

internal class EventDetailsPresenterOnZoomLinkClickClosure(
    private val presenter: EventDetailsPresenter,
    private val conference: VideoConference
) : (RunnableEmitBuilder<Unit>) -> Unit {
    override fun invoke(builder: RunnableEmitBuilder<Unit>) {
        with(builder) {
            execute {
                delay(500)
            }
            onStart {
                presenter.view.fadeInProgress()
            }
            onCompleted {
                presenter.zoomConfig?.let {
                    // A host flag of 1 starts the meeting; any other value, or a zoomConfig that
                    // was never loaded, joins it instead.
                    if (it.isHost.toInt() == 1) {
                        presenter.analyticService.sendZoomOrganizerStartEvent()
                        conference.startMeeting()
                    } else {
                        conference.joinMeeting()
                        presenter.analyticService.sendZoomLinkClickEvent()
                    }
                } ?: run {
                    conference.joinMeeting()
                    presenter.analyticService.sendZoomLinkClickEvent()
                }

                presenter.view.fadeOutProgress()
            }
        }
    }
}
