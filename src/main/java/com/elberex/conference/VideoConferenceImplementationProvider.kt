/*
 * Supplies the video conference to callers; each read of the property builds a new stub instance.
 */
package com.elberex.conference

import com.elberex.conference_api.VideoConference
import com.elberex.conference_api.VideoConferenceProvider

class VideoConferenceImplementationProvider : VideoConferenceProvider {
    override val videoConference: VideoConference
        get() = StubVideoConference()
}
