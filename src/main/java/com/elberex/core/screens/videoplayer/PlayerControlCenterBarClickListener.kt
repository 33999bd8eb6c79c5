/*
 * onSeekTo carries the target time in milliseconds, the tapped ScreenArea as direction, and
 * whether the seek came from a single tap.
 */
package com.elberex.core.screens.videoplayer

import com.elberex.core.screens.videoplayer.exoPlayer.ScreenArea

/**
 * Listener of the player's centre bar: taps keep the bars shown, and tapping a screen side seeks
 * back or forward.
 */
interface PlayerControlCenterBarClickListener {

    fun resetHideBarsTime()

    fun onSeekTo(timeMs: Long, direction: ScreenArea, isSeekByOneTap: Boolean)
}
