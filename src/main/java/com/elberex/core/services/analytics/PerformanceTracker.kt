/*
 * Starts and stops events by key, with optional attributes given as a map or as pairs.
 */
package com.elberex.core.services.analytics

interface PerformanceTracker {
    fun startEvent(key: String, attrs: Map<String, *> = mapOf<String, Nothing>())

    fun startEvent(key: String, vararg attrs: Pair<String, *>) {
        // If attrs repeats a key, mapOf keeps the last pair's value.
        startEvent(key, mapOf(*attrs))
    }

    fun stopEvent(key: String)
}
