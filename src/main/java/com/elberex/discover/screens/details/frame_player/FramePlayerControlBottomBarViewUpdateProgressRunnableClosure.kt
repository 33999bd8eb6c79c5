/*
 * Each run refreshes the time display and then calls the view's runLoop, but only while a player
 * exists and is set to play.
 */
package com.elberex.discover.screens.details.frame_player

import com.google.android.exoplayer2.Player

/**
 * Runnable обновления таймлайна.
 */
internal class FramePlayerControlBottomBarViewUpdateProgressRunnableClosure(
    private val view: FramePlayerControlBottomBarView
) : Runnable {

    /**
     * Обновляем таймлайн
     */
    override fun run() {
        val player: Player? = view.player
        if (player != null && player.playWhenReady) {
            view.updateTime()
            view.runLoop()
        }
    }
}
