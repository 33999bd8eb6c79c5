/*
 * Runs a callback once, when playback time first passes a threshold, then stays idle until
 * setActiveOn rearms it with a new threshold.
 */
package com.elberex.core.screens.videoplayer.exoPlayer

/**
 * Класс для отложенного действия.
 */
class PlayerDelayedEvent(
        val callback: () -> Unit
) {
    /** Доступность работы события */
    var isAvailable: Boolean = true
        private set
    private var delayedTimeMs: Long = 0L

    fun onTimeChanged(currentTimeMs: Long) {
        // The comparison is strict: with a threshold of 5000, a time of 5000 does nothing and 5001
        // fires. With the defaults, any time above 0 fires at once.
        if (isAvailable && currentTimeMs > delayedTimeMs) {
            isAvailable = false
            callback()
        }
    }

    fun setActiveOn(delayedTimeMs: Long) {
        isAvailable = true
        this.delayedTimeMs = delayedTimeMs
    }

}
