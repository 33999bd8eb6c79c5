/*
 * Center overlay of the frame player: prepare wires the forward and back rewind buttons and the
 * play/pause button. Seeks are not applied to the player here; they go to the listener's onSeekTo
 * with a 5000 ms offset. The third argument is true for button taps and false for double taps.
 * Until setPlayer is called, every seek and the play toggle return silently. fadeInProgress and
 * fadeOutProgress swap the buffering indicator with the play/pause button.
 */
package com.elberex.discover.screens.details.frame_player

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AlphaAnimation
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.elberex.core.gone
import com.elberex.core.screens.videoplayer.PlayerControlCenterBarClickListener
import com.elberex.core.screens.videoplayer.exoPlayer.ScreenArea
import com.elberex.core.view.RewindView
import com.elberex.core.visible
import com.elberex.discover.R
import com.google.android.exoplayer2.Player

class FramePlayerControlCenterBarView
@JvmOverloads
constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    // With attachToRoot set to true, inflate returns this view itself, so each findViewById on
    // control searches the inflated children.
    private val control: View = LayoutInflater.from(context).inflate(
        R.layout.layout_frame_video_center_control, this, true
    )

    // Stays null until setPlayerControlCenterBarHandler is called; until then taps start the
    // rewind animation but request no seek and no hide-timer reset.
    private var playerControlCenterBarClickListener: PlayerControlCenterBarClickListener? = null

    private var wasVideoSeek = false

    private var player: Player? = null

    private val animationSeek = AlphaAnimation(1.0f, 0.2f).apply {
        duration = 500
        fillBefore = true
    }

    // Runs after the property initializers above, so control is already inflated when prepare
    // looks up the child views.
    init {
        prepare()
    }

    fun prepare() {

        // Both rewind views get the same icon; the setForward flag below is the only setting that
        // differs between them.
        control.findViewById<RewindView>(R.id.frame_seek_forward).icon = R.drawable.ic_play_triangle_frame
        control.findViewById<RewindView>(R.id.frame_seek_prev).icon = R.drawable.ic_play_triangle_frame

        control.findViewById<RewindView>(R.id.frame_seek_forward).setForward(true)
        control.findViewById<RewindView>(R.id.frame_seek_forward).setDefaultState()
        control.findViewById<RewindView>(R.id.frame_seek_prev).setForward(false)
        control.findViewById<RewindView>(R.id.frame_seek_prev).setDefaultState()

        // After each button seek the listener's hide timer is reset, so the bars stay visible
        // while the user taps repeatedly.
        control.findViewById<ConstraintLayout>(R.id.frame_video_seek_forward).setOnClickListener {

            seekForward()
            playerControlCenterBarClickListener?.resetHideBarsTime()
        }

        control.findViewById<ConstraintLayout>(R.id.frame_video_seek_prev).setOnClickListener {
            seekPrev()
            playerControlCenterBarClickListener?.resetHideBarsTime()
        }

        // Toggles playWhenReady directly on the player and does nothing if none is set; the
        // button's selected state changes only through setPlayPauseButton.
        control.findViewById<ImageView>(R.id.frame_video_center_button).setOnClickListener {
            player?.apply {
                playWhenReady = !playWhenReady
            }
        }
    }

    /**
     * Добавляем обработчик на кнопки управления видео
     */
    fun setPlayerControlCenterBarHandler(l: PlayerControlCenterBarClickListener) {
        playerControlCenterBarClickListener = l
    }

    fun setPlayer(newPlayer: Player) {
        player = newPlayer
    }

    /**
     * Перемотка вперед
     */
    private fun seekForward(direction: ScreenArea = ScreenArea.UNDEF) {
        val player = player ?: return
        // Example: at 12000 ms the request is for 17000 ms.
        val targetPosition = player.currentPosition + 5000L
        playerControlCenterBarClickListener?.onSeekTo(targetPosition, direction, true)
        control.findViewById<RewindView>(R.id.frame_seek_forward).start()
        wasVideoSeek = true
    }

    /**
     * Перемотка назад
     */
    private fun seekPrev(direction: ScreenArea = ScreenArea.UNDEF) {
        val player = player ?: return
        val targetPosition = player.currentPosition - 5000L
        // Example: at 3000 ms the target is -2000, so the seek goes to 0 instead.
        if (targetPosition < 0) {
            playerControlCenterBarClickListener?.onSeekTo(0L, direction, true)
        } else {
            playerControlCenterBarClickListener?.onSeekTo(targetPosition, direction, true)
        }
        control.findViewById<RewindView>(R.id.frame_seek_prev).start()
        wasVideoSeek = true
    }

    // Unlike the button seek, this passes false, starts no rewind animation and leaves the hide
    // timer alone.
    fun seekForwardDoubleTap(direction: ScreenArea = ScreenArea.UNDEF) {
        val player = player ?: return
        val targetPosition = player.currentPosition + 5000L
        playerControlCenterBarClickListener?.onSeekTo(targetPosition, direction, false)
    }

    fun seekPrevDoubleTap(direction: ScreenArea = ScreenArea.UNDEF) {
        val player = player ?: return
        val targetPosition = player.currentPosition - 5000L
        // Uses the same clamp at zero as seekPrev.
        if (targetPosition < 0) {
            playerControlCenterBarClickListener?.onSeekTo(0L, direction, false)
        } else {
            playerControlCenterBarClickListener?.onSeekTo(targetPosition, direction, false)
        }
    }

    /**
     * Показываем индикатор буферизации и скрываем кнопку play_pause
     */
    fun fadeInProgress() {
        control.findViewById<FrameLayout>(R.id.frame_video_buffering).visible()
        // Resets alpha to fully opaque in case an earlier fadeOutProgress left it at 0.
        control.findViewById<FrameLayout>(R.id.frame_video_buffering).alpha = 1f
        control.findViewById<ImageView>(R.id.frame_video_center_button).gone()
    }

    /**
     * Скрываем индикатор буферизации и показываем кнопку play_pause
     */
    fun fadeOutProgress() {
        control.findViewById<FrameLayout>(R.id.frame_video_buffering).gone()
        // Sets alpha to 0 so that the next fadeInProgress starts from a known value.
        control.findViewById<FrameLayout>(R.id.frame_video_buffering).alpha = 0f
        control.findViewById<ImageView>(R.id.frame_video_center_button).visible()
    }

    fun setPlayPauseButton(playWhenReady: Boolean) {
        // The selected state tracks the playWhenReady value passed in by the caller.
        control.findViewById<ImageView>(R.id.frame_video_center_button).isSelected =
            playWhenReady
    }
}
