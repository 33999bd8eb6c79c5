/*
 * Shared scope strings, filter codes and event type codes for the events API.
 */
@file:JvmName("EventsApiServiceKt")

package com.elberex.core.services.events

/**
 * EventsApiService sends scopeAll whenever a caller passes no scope.
 */
const val scopeAll = "all"
const val scopeEvaluations = "my_evaluations"
const val scopeEvents = "events"
const val scopeMyEvents = "my_events"
const val scopePlans = "plans"

const val filterRequired = 1
const val filterNotRequired = 2
const val filterOnline = 3
const val filterOffline = 4
const val filterZoom = 5

const val typeRequired = 1
const val typeOnline = 2
const val typeOffline = 1
const val typeZoom = 3
