/*
 * Defines how callers get a video conference implementation without knowing its class.
 */
package com.elberex.conference_api

interface VideoConferenceProvider {

    val videoConference: VideoConference

}
