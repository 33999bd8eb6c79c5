/*
 * Hosts the centre overlay of the video player: two rewind buttons, a play/pause button and a
 * buffering indicator, all inflated from one layout. A tap on a rewind area computes a target five
 * seconds from the player's current position and hands it to the registered listener's onSeekTo
 * instead of seeking the player directly. It then starts the matching RewindView animation and
 * asks the listener to reset the bar-hide timer. The double-tap variants compute the same targets
 * but pass false as the last argument and play no animation. setPlayer and
 * setPlayerControlCenterBarHandler must be called first, since each action is skipped while its
 * reference is null.
 */
package com.elberex.core.screens.videoplayer

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.animation.AlphaAnimation
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.elberex.core.gone
import com.elberex.core.R
import com.elberex.core.screens.videoplayer.exoPlayer.ScreenArea
import com.elberex.core.view.RewindView
import com.elberex.core.visible
import com.google.android.exoplayer2.Player

class PlayerControlCenterBarView : ConstraintLayout {


    private var playerControlCenterBarClickListener: PlayerControlCenterBarClickListener? = null
    private var player: Player? = null
    private var wasVideoSeek: Boolean = false
    /**
     * Inflated with attachToRoot true, so the layout's views become children of this view.
     * Property initializers run before each constructor body, so control is ready by the time
     * prepare() runs.
     */
    private val control = LayoutInflater.from(context).inflate(R.layout.layout_video_center_control, this, true)

    constructor(context: Context) : super(context) {
        prepare()
    }

    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet) {
        prepare()
    }

    constructor(context: Context, attributeSet: AttributeSet?, style: Int) : super(context, attributeSet, style) {
        prepare()
    }


    private val animationSeek = AlphaAnimation(1.0F, 0.2F).apply {
        duration = 500
        fillBefore = true
    }

    fun prepare() {


        // Each RewindView is given its direction and reset to its idle state once, before any seek
        // can start its animation.
        val rewindViewForward = control.findViewById<RewindView>(R.id.seek_forward)
        rewindViewForward.setForward(true)
        rewindViewForward.setDefaultState()

        val rewindViewPrev = control.findViewById<RewindView>(R.id.seek_prev)
        rewindViewPrev.setForward(false)
        rewindViewPrev.setDefaultState()



        (control.findViewById<ConstraintLayout>(R.id.video_seek_forward)).setOnClickListener {
            seekForward()
            playerControlCenterBarClickListener?.resetHideBarsTime()
        }

        (control.findViewById<ConstraintLayout>(R.id.video_seek_prev)).setOnClickListener {
            seekPrev()
            playerControlCenterBarClickListener?.resetHideBarsTime()
        }

        (control.findViewById<ImageView>(R.id.video_center_button)).setOnClickListener {
            // Toggling playWhenReady plays or pauses the player. The button's selected state is
            // not changed here; that is left to setPlayPauseButton.
            player?.let {

                it.playWhenReady = !it.playWhenReady
            }
        }

    }

    fun setPlayerControlCenterBarHandler(l: PlayerControlCenterBarClickListener) {
        playerControlCenterBarClickListener = l
    }

    fun setPlayer(newPlayer: Player) {
        player = newPlayer
    }


    /**
     * direction defaults to UNDEF because button taps carry no screen area. The true passed to
     * onSeekTo marks this as a button seek, unlike the double-tap path.
     */
    private fun seekForward(direction: ScreenArea = ScreenArea.UNDEF) {
        player?.let {
            it.currentPosition.let { currentPosition ->
                (currentPosition + 5 * 1000).let { seekToPosition ->
                    playerControlCenterBarClickListener?.onSeekTo(seekToPosition, direction, true)


                    control.findViewById<RewindView>(R.id.seek_forward).start()
                    wasVideoSeek = true

                }
            }
        }
    }

    /**
     * Clamps at the start of the media: at position 3000 ms the target 3000 - 5000 = -2000 becomes
     * 0.
     */
    private fun seekPrev(direction: ScreenArea = ScreenArea.UNDEF) {
        player?.let {
            it.currentPosition.let { currentPosition ->
                (currentPosition - 5 * 1000).let { seekToPosition ->
                    if (seekToPosition < 0) {
                        playerControlCenterBarClickListener?.onSeekTo(0, direction, true)

                    } else {
                        playerControlCenterBarClickListener?.onSeekTo(seekToPosition, direction, true)

                    }
                    control.findViewById<RewindView>(R.id.seek_prev).start()
                    wasVideoSeek = true

                }
            }
        }
    }

    /**
     * Uses the same +5000 ms target as seekForward, but passes false to onSeekTo and neither
     * animates a RewindView nor resets the hide timer. The caller supplies the tapped screen area.
     */
    fun seekForwardDoubleTap(direction: ScreenArea = ScreenArea.UNDEF) {
        player?.let {
            it.currentPosition.let { currentPosition ->
                (currentPosition + 5 * 1000).let { seekToPosition ->
                    playerControlCenterBarClickListener?.onSeekTo(seekToPosition, direction, false)

                }
            }
        }
    }

    /**
     * Clamps to 0 like seekPrev, with false as the last onSeekTo argument.
     */
    fun seekPrevDoubleTap(direction: ScreenArea = ScreenArea.UNDEF) {
        player?.let {
            it.currentPosition.let { currentPosition ->
                (currentPosition - 5 * 1000).let { seekToPosition ->
                    if (seekToPosition < 0) {
                        playerControlCenterBarClickListener?.onSeekTo(0, direction, false)
                    } else {
                        playerControlCenterBarClickListener?.onSeekTo(seekToPosition, direction, false)

                    }

                }
            }
        }
    }


    /**
     * Shows the buffering overlay at full opacity and hides the play/pause button, so the two
     * never show together. fadeOutProgress reverses all three steps.
     */
    fun fadeInProgress() {
        control.findViewById<FrameLayout>(R.id.video_buffering).visible()
        control.findViewById<FrameLayout>(R.id.video_buffering).alpha = 1f
        control.findViewById<ImageView>(R.id.video_center_button).gone()


    }


    fun fadeOutProgress() {
        control.findViewById<FrameLayout>(R.id.video_buffering).gone()
        control.findViewById<FrameLayout>(R.id.video_buffering).alpha = 0f
        control.findViewById<ImageView>(R.id.video_center_button).visible()
    }

    /**
     * Mirrors playWhenReady into the button's selected state. The click handler toggles the player
     * without updating this, so it must be called from outside.
     */
    fun setPlayPauseButton(playWhenReady: Boolean) {
        control.findViewById<ImageView>(R.id.video_center_button).isSelected = playWhenReady
    }


}
