/*
 * Carries an event's registration, location, host, organization and meeting-link details; status
 * is the only mutable property, and registerEndDate, endDate and scores default to zero.
 */
package com.elberex.events.screens.details

class StatusItem(
    val id: Int,
    var status: Int,
    val registerEndDate: Long = 0L,
    val registerIsOver: Boolean,
    val withConfirmation: Boolean,
    val location: String?,
    val url: String?,
    val owner: String?,
    val organization: String?,
    val comment: String?,
    val endDate: Long = 0L,
    val scores: Int = 0,
    val type: Int,
    val isHost: Boolean,
    val hasZoomSdk: Boolean,
    val zoomLink: String?
)
