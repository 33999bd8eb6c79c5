/*
 * Top-level string keys for dashboard sections. Some Kotlin names differ from their values, so
 * match server strings by value.
 */
package com.elberex.core.view.results_widget

const val results = "results"
const val favorites = "favorites"
const val kpi = "kpi"
const val monthFocus = "month_focus"
const val team = "team"
const val training = "training"
const val learningProgram = "learning_program"
const val test = "test"
/**
 * Named rewards but holds badge.
 */
const val rewards = "badge"
/**
 * Named continueData but holds continue_learning.
 */
const val continueData = "continue_learning"
const val deadlineContent = "entities_with_passing_date"
const val rating = "rating"
const val personalData = "personal_data"
const val lastActivity = "last_activity"
const val discover = "discover"
const val offline = "offline"
const val sync = "sync"
const val downloads = "downloads"
const val settings = "settings"
const val info = "info"
