/*
 * Implements the video conference interface with no behaviour: it always reports no running
 * conference, calls itself Stub and ignores every call.
 */
package com.elberex.conference

import com.elberex.conference_api.VideoConference

class StubVideoConference : VideoConference {

    override val isConferenceRunning: Boolean
        get() = false

    override val name: String
        get() = "Stub"

    override fun startMeeting() {
    }

    override fun joinMeeting() {
    }

    override fun stopWork() {
    }

    override fun setConferenceParams(settings: HashMap<String, String>) {
    }

}
