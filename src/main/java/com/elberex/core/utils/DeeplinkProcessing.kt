/*
 * Singleton flag recording whether a deep link is being processed. Callers set it when processing
 * starts and clear it when it finishes.
 */
package com.elberex.core.utils

import javax.inject.Singleton

@Singleton
class DeeplinkProcessing {
    private var isDeeplinkProcess = false

    public fun runDeeplinkProcessing() {
        isDeeplinkProcess = true
    }

    public fun finishDeeplinkProcessing() {
        isDeeplinkProcess = false
    }

    public fun isDeeplinkProcessing() = isDeeplinkProcess
}
