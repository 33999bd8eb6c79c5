/*
 * Defines what a video conference implementation offers: a running status, a name, meeting actions
 * and string settings.
 */
package com.elberex.conference_api

interface VideoConference {

    val isConferenceRunning: Boolean

    val name: String

    fun startMeeting()
    fun joinMeeting()
    fun stopWork()
    fun setConferenceParams(settings: HashMap<String, String>)
}
