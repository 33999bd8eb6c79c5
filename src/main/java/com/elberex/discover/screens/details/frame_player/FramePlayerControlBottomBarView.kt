/*
 * Renders the bottom control bar of a video player and binds its seek bar, time labels, quality
 * label and speed label to an ExoPlayer Player. Player callbacks refresh the labels directly, or
 * restart a 200 ms delayed runnable through runLoop. Touches on the seek bar are turned into
 * seeks. Each seek goes through the OnVideoProgressChange listener when one is set, and otherwise
 * straight to the player. Every position is mapped onto the seek bar's fixed 0..1000 scale, which
 * prepare sets up.
 */
package com.elberex.discover.screens.details.frame_player

import android.content.Context
import android.text.format.DateUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.View.OnClickListener
import android.view.View.OnTouchListener
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.SeekBar
import android.widget.SeekBar.OnSeekBarChangeListener

import com.elberex.core.invisible
import com.elberex.core.visible
import com.elberex.core.screens.videoplayer.OnVideoProgressChange
import com.elberex.core.screens.videoplayer.VideoSeekBar
import com.elberex.discover.R
import com.google.android.exoplayer2.Player
import kotlinx.android.synthetic.main.layout_frame_video_bottom_control.view.*

class FramePlayerControlBottomBarView : FrameLayout, OnSeekBarChangeListener, OnClickListener,
        Player.EventListener, OnTouchListener {

    // This is a property initializer, so the layout is inflated before any constructor body runs
    // prepare(). Because attachToRoot is true, the layout is added as a child of this view.
    val control: View = LayoutInflater.from(context).inflate(R.layout.layout_frame_video_bottom_control, this, true)
    // Resolved the first time setSd reads it.
    private val textSd: String by lazy(FramePlayerControlBottomBarViewTextSdClosure2(this))

    private val textHd: String by lazy(FramePlayerControlBottomBarViewTextHdClosure2(this))
    private var onProgressChangeListener: OnVideoProgressChange? = null
    // Holds playWhenReady as saved by onStartTrackingTouch, so that onStopTrackingTouch can
    // restore it after a drag.
    private var lastPlayState = false
    internal var player: Player? = null
    private var clickListener: OnClickListener? = null
    // Label width cached by setCurrentTime. getCurrentTimePositionX uses it to centre the label,
    // so it always holds the width measured on the previous call.
    private var widthCurrentTimeView = 0
    // updateTime compares this against the current position by whole seconds, using integer
    // division by 1000.
    private var lastVideoPosition = -1L

    private val updateProgressRunnable: Runnable = FramePlayerControlBottomBarViewUpdateProgressRunnableClosure(this)

    constructor(context: Context) : super(context) {
        prepare()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        prepare()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        prepare()
    }


    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Drops any pending update so the runnable cannot run after the view leaves the window.
        removeCallbacks(updateProgressRunnable)
    }

    override fun onSeekProcessed() {
        updateTime()
    }

    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {}
    override fun onStartTrackingTouch(seekBar: SeekBar) {
        player?.run {
            lastPlayState = playWhenReady
            playWhenReady = false
        }
    }

    // The target is duration * progress / max, with multiplication done first to keep precision.
    // For example, 120000 ms * 250 / 1000 gives 30000 ms.
    override fun onStopTrackingTouch(seekBar: SeekBar) {
        player?.let { player ->
            player.playWhenReady = lastPlayState
            val duration: Long = player.duration
            val newDuration = duration * seekBar.progress / seekBar.max
            when (val listener = onProgressChangeListener) {
                null -> player.seekTo(newDuration)
                else -> listener.seekTo(newDuration)
            }

            setCurrentInvisible()
        }
    }

    // Maps the touch x onto the 0..max scale. The divisor is effectively the full width because
    // prepare zeroes the padding. For example, x = 125 on a 500 px bar gives a fraction of 0.25,
    // which is progress 250. Touches outside the bar give values the SeekBar progress setter
    // clamps.
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        val action = event.action
        setCurrentVisible()
        val x = event.x
        val fraction = x / (control.frame_progress.width - control.frame_progress.paddingLeft - control.frame_progress.paddingRight)
        val touchedProgress = (fraction * control.frame_progress.max).toInt()
        // On press, playback pauses, the time label follows the finger and the rest of the control
        // row is hidden.
        if (action == MotionEvent.ACTION_DOWN) {
            control.frame_progress.progress = touchedProgress
            player?.playWhenReady = false
            setCurrentTime()
            control.frame_bottom_control.invisible()
        }

        // While dragging, every move seeks, so the frame tracks the finger.
        if (action == MotionEvent.ACTION_MOVE) {
            control.frame_progress.progress = touchedProgress
            player?.let { player ->
                val duration: Long = player.duration * control.frame_progress.progress / control.frame_progress.max
                when (val listener = onProgressChangeListener) {
                    null -> player.seekTo(duration)
                    else -> listener.seekTo(duration)
                }
                onProgressChangeListener?.onSeekInProcess()

                player.playWhenReady = false
            }
            setCurrentTime()
            control.frame_bottom_control.invisible()
        }
        // On release, playWhenReady is set to true whatever it was before the press. Then a final
        // seek is made and the listener gets onSeekFinish.
        if (action == MotionEvent.ACTION_UP) {
            player?.let { player ->
                player.playWhenReady = true
                val duration: Long = player.duration * control.frame_progress.progress / control.frame_progress.max
                when (val listener = onProgressChangeListener) {
                    null -> player.seekTo(duration)
                    else -> listener.seekTo(duration)
                }
                onProgressChangeListener?.onSeekFinish()

                setCurrentInvisible()
            }
            control.frame_bottom_control.visible()
        }
        // Returning true consumes the gesture, so the SeekBar's own onTouchEvent handling never
        // runs.
        return true
    }

    override fun onClick(v: View) {
        clickListener?.onClick(v)
    }

    // super is not called, so the listener is only stored. It fires solely through onClick, which
    // prepare attaches to the quality and speed views.
    override fun setOnClickListener(l: OnClickListener?) {
        clickListener = l
    }
    override fun onLoadingChanged(isLoading: Boolean) {
        player?.let {
            setTime(it.currentPosition, it.duration)
            setBufferPosition(it.bufferedPosition)
        }
    }

    // Any state change cancels and re-posts the 200 ms update.
    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
        runLoop()
    }

    fun setOnProgressChangeListener(listener: OnVideoProgressChange) {
        onProgressChangeListener = listener
    }

    fun setPlayer(newPlayer: Player) {
        // Skips re-registration so the same player never gets this listener twice. The old player
        // is detached before the new one is attached.
        if (player == newPlayer) {
            return
        }
        player?.removeListener(this)
        player = newPlayer
        newPlayer.addListener(this)
    }

    fun setSd() {
        control.frame_quality.text = textSd
    }

    fun setHd() {
        control.frame_quality.text = textHd
    }

    fun setSpeed(speed: String) {
        control.frame_speed.text = speed
    }

    fun setCurrentTime() {
        player?.let {
            control.frame_current_time.x = getCurrentTimePositionX(control.frame_progress.progress, control.frame_progress.max).toFloat()
            // Seconds are computed as duration / 1000 * progress / 1000. Duration is truncated to
            // whole seconds first. For example, 120000 ms at progress 250 gives 120 * 250 / 1000,
            // which is 30 s.
            control.frame_current_time.text = DateUtils.formatElapsedTime(it.duration / 1000 * control.frame_progress.progress / 1000)
            widthCurrentTimeView = control.frame_current_time.width
        }
    }

    // Places the current-time label over the thumb, clamped to the label's parent bounds.
    private fun getCurrentTimePositionX(progress: Int, max: Int): Int {
        // Avoids dividing by a zero max below.
        if (max == 0) {
            return 0
        }
        val thumb = control.frame_progress.thumb
        val bounds = thumb.bounds
        val parent = control.frame_current_time.parent as ViewGroup
        val params = control.frame_current_time.layoutParams as MarginLayoutParams
        val shift = progress.toFloat() / max
        var position = control.frame_current_time.left
        // Rightmost x the label may reach inside its parent.
        val finish = parent.width - parent.paddingRight - params.rightMargin
        val thumbOffset = control.frame_progress.thumbOffset.toFloat()
        val startLeft = control.frame_progress.left.toFloat()
        val endRight = control.frame_progress.right.toFloat()
        // The thumb travels between the bar edges inset by thumbOffset on each side.
        val start = startLeft + thumbOffset
        val end = endRight - thumbOffset
        val thumbTravel = (end - start) * shift
        // This is the label's left edge when centred on the thumb. For example, start 20, end 520
        // and shift 0.5 give 270. A 60 px label then starts at 240.
        val x = start + thumbTravel - control.frame_current_time.width / 2.0f
        val xEnd = x + control.frame_current_time.width
        // If the label fits, it is placed from the thumb drawable's bounds plus padding, using the
        // cached width. If it overflows on the left, it keeps its current left. If it overflows on
        // the right, it is pinned so its right edge sits at finish.
        position = when {
            x >= position && xEnd <= finish -> bounds.right - (bounds.right - bounds.left) / 2 + control.frame_progress.paddingLeft - widthCurrentTimeView / 2
            x < position -> position
            else -> finish - control.frame_current_time.width
        }
        return position
    }

    fun showQualityToggle() {
        control.frame_quality.visibility = VISIBLE
    }

    fun hideQualityToggle() {
        control.frame_quality.visibility = GONE
    }

    fun setTime(time: Long, duration: Long) {
        // ExoPlayer reports an unknown duration as a negative constant, so the labels are left
        // untouched until the duration is known.
        if (duration < 0) {
            return
        }
        control.frame_time.text = DateUtils.formatElapsedTime(time / 1000)
        control.frame_duration.text = " / " + DateUtils.formatElapsedTime(duration / 1000)
        control.frame_progress.progress = getProgressPercent(time)
    }

    fun addMarker(timeMs: Long) {
        // Without a player, getProgressPercent would return 0. The marker is therefore skipped
        // rather than placed at the start.
        if (player != null) {
            control.frame_progress.addMarker(getProgressPercent(timeMs))
        }
    }

    fun clearMarkers() {
        control.frame_progress.clearMarkers()
    }

    private var showBuffering = true

    fun showBuffering(show: Boolean) {
        // Hiding the buffer clears the bar immediately. setBufferPosition then stops writing to it
        // while the flag is false.
        if (!show)
            control.frame_progress.secondaryProgress = 0

        showBuffering = show
    }

    fun prepare() {
        control.frame_progress.setPadding(0, 0, 0, 0)
        control.frame_progress.setOnTouchListener(this)
        control.frame_quality.setOnClickListener(this)
        control.frame_speed.setOnClickListener(this)
        // This fixes the scale that every progress conversion in this class divides by. Each step
        // is 0.1% of the duration.
        control.frame_progress.max = 1000
    }

    internal fun updateTime() {
        player?.let {
            setTime(it.currentPosition, it.duration)
            setBufferPosition(it.bufferedPosition)
            val newPosition = it.currentPosition
            // The listener fires only when the whole-second value changes. For example, moving
            // from 4999 ms to 5000 ms reports, but 5000 ms to 5999 ms does not.
            if (newPosition / 1000 != lastVideoPosition / 1000) {
                lastVideoPosition = it.currentPosition
                onProgressChangeListener?.onProgressChanged(lastVideoPosition)
            }
        }
    }

    private fun setBufferPosition(position: Long) {
        if (!showBuffering)
            return

        control.frame_progress.secondaryProgress = getProgressPercent(position)
    }

    internal fun runLoop() {
        // Removing first keeps at most one pending update, however often runLoop is called.
        removeCallbacks(updateProgressRunnable)
        postDelayed(updateProgressRunnable, 200)
    }

    private fun getProgressPercent(position: Long): Int {
        val result = player?.let {
            // For example, 30000 / 120000 = 0.25, which scales to 250. With zero duration, Float
            // division gives NaN (0 after toInt) or Infinity (Int.MAX_VALUE), and the progress
            // setter clamps the latter.
            val scale = position.toFloat() / it.duration
            (scale * control.frame_progress.max).toInt()
        } ?: 0
        return result
    }

    fun setCurrentVisible() {
        control.frame_current_time.visible()
    }

    fun setCurrentInvisible() {
        control.frame_current_time.invisible()
    }


}
