/*
 * Positions are in milliseconds; onSeekInProcess and onSeekFinish take no position and only mark
 * the seek's state.
 */
package com.elberex.core.screens.videoplayer

/**
 * Listener of the player's bottom bar: playback progress and seeking with the seek bar.
 */
interface OnVideoProgressChange {

    fun onProgressChanged(timeMs: Long)

    /**
     * The user let go of the seek bar at this position; the listener seeks the player.
     */
    fun seekTo(timeMs: Long)

    fun onSeekInProcess()

    fun onSeekFinish()
}
