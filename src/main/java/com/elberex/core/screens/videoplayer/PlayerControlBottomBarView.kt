/*
 * A video player's bottom control bar that keeps a seek bar, time labels and quality and speed
 * labels in step with an ExoPlayer Player. After setPlayer registers the view as the player's
 * listener, each player state change restarts a 200 ms loop that refreshes the time text and the
 * seek and buffer progress, and reports whole-second position changes to an OnVideoProgressChange
 * listener. Touches on the seek bar are mapped onto a 0..1000 progress scale. Dragging pauses
 * playback, seeks through the listener or directly on the player, and shows a floating
 * current-time label over the thumb. Clicks on the quality and speed labels go to the listener
 * stored by setOnClickListener.
 */
package com.elberex.core.screens.videoplayer

import android.content.Context
import android.text.Html
import android.text.format.DateUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.SeekBar
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.elberex.core.R
import com.elberex.core.invisible
import com.elberex.core.visible
import com.google.android.exoplayer2.Player

class PlayerControlBottomBarView : FrameLayout, SeekBar.OnSeekBarChangeListener, View.OnClickListener,
        Player.EventListener, View.OnTouchListener {

    /**
     * With attachToRoot true, inflate returns this view, so lookups through control search this
     * view's children; it is set before any constructor body runs, which lets prepare find the
     * views.
     */
    val control: View = LayoutInflater.from(context).inflate(R.layout.layout_video_control, this,true)

    companion object {
        // Progress scale of the seek bar; setCurrentTime divides progress by 1000 and relies on
        // this value.
        const val MAX_PROGRESS = 1000
    }

    /**
     * Lazy, so the string resources are read only when a quality label is first shown.
     */
    private val textHd by lazy { createTextHd() }
    private val textSd by lazy { createTextSd() }

    /**
     * When false, setBufferPosition leaves the seek bar's secondary progress untouched.
     */
    private var showBuffering = true

    private var onProgressChangeListener: OnVideoProgressChange? = null
    private var player: Player? = null
    private var clickListener: View.OnClickListener? = null
    /**
     * Holds playWhenReady from before a drag so onStopTrackingTouch can restore it.
     */
    private var lastPlayState = false
    /**
     * Compared only by whole seconds in updateTime, to throttle onProgressChanged callbacks.
     */
    private var lastVideoPosition = -1L
    /**
     * Read right after the label's text is set, so it holds the width from the latest layout pass
     * rather than the width of the new text.
     */
    private var widthCurrentTimeView = 0

    constructor(context: Context) : super(context) {
        prepare()
    }

    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet) {
        prepare()
    }

    constructor(context: Context, attributeSet: AttributeSet?, defStyleAttr: Int) : super(context, attributeSet, defStyleAttr) {
        prepare()
    }

    /**
     * Refreshes and then reposts itself, which forms a loop that repeats every 200 ms until its
     * callbacks are removed.
     */
    private val updateProgressRunnable = Runnable {
        updateTime()
        runLoop()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Stops the loop so the posted runnable does not keep driving a detached view.
        this.removeCallbacks(updateProgressRunnable)
    }

    override fun onSeekProcessed() {
        updateTime()
    }

    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {

    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {
        player?.let {
            lastPlayState = it.playWhenReady
            it.playWhenReady = false
        }
    }

    override fun onStopTrackingTouch(seekBar: SeekBar) {
        player?.let {
            it.playWhenReady = lastPlayState
            // Maps progress to milliseconds, e.g. duration 60000, progress 250, max 1000 gives
            // 15000.
            val seekPosition = it.duration * seekBar.progress / seekBar.max
            if (onProgressChangeListener != null) {
                onProgressChangeListener?.seekTo(seekPosition)
            } else {
                it.seekTo(seekPosition)
            }
            setCurrentInvisible()
        }
    }

    /**
     * Returns true for every event, so the seek bar's own drag handling is consumed and progress
     * is set here by hand.
     */
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        val action = event.action

        setCurrentVisible()

        val touchPosition = event.x

        // Map the touch x coordinate onto the seek bar's progress range
        var intMove = touchPosition / (control.findViewById<VideoSeekBar>(R.id.progress).width - control.findViewById<VideoSeekBar>(R.id.progress).paddingLeft - control.findViewById<VideoSeekBar>(R.id.progress).paddingRight)
        // Example: width 500 with 20 px padding on each side gives 460; a touch at x 230 gives
        // 0.5, which becomes progress 500.
        var move = (control.findViewById<VideoSeekBar>(R.id.progress).max * intMove).toInt()

        // On press the thumb jumps to the finger, playback pauses and the time label replaces the
        // bottom controls.
        if (action == MotionEvent.ACTION_DOWN) {
            control.findViewById<VideoSeekBar>(R.id.progress).progress = move
            player?.let {
                it.playWhenReady = false
            }
            setCurrentTime()
            control.findViewById<ConstraintLayout>(R.id.bottom_control).invisible()
        }

        // Each move event seeks, so the frame follows the finger, and playback stays paused.
        if (action == MotionEvent.ACTION_MOVE) {
            control.findViewById<VideoSeekBar>(R.id.progress).progress = move
            player?.let {
                val videoDuration = it.duration
                val seekPosition = videoDuration * control.findViewById<VideoSeekBar>(R.id.progress).progress / control.findViewById<VideoSeekBar>(R.id.progress).max
                if (onProgressChangeListener != null) {
                    onProgressChangeListener?.seekTo(seekPosition)
                } else {
                    it.seekTo(seekPosition)
                }
                onProgressChangeListener?.onSeekInProcess()
                it.playWhenReady = false
            }
            setCurrentTime()
            control.findViewById<ConstraintLayout>(R.id.bottom_control).invisible()
        }

        // On release playback resumes whatever its earlier state was, a final seek is made and the
        // bottom controls return even when no player is set.
        if (action == MotionEvent.ACTION_UP) {
            player?.let {
                it.playWhenReady = true
                val videoDuration = it.duration
                val seekPosition = videoDuration * control.findViewById<VideoSeekBar>(R.id.progress).progress / control.findViewById<VideoSeekBar>(R.id.progress).max
                if (onProgressChangeListener != null) {
                    onProgressChangeListener?.seekTo(seekPosition)
                } else {
                    it.seekTo(seekPosition)
                }
                onProgressChangeListener?.onSeekFinish()
                setCurrentInvisible()
            }
            control.findViewById<ConstraintLayout>(R.id.bottom_control).visible()
        }
        return true
    }

    override fun onClick(v: View) {
        clickListener?.onClick(v)
    }

    /**
     * The listener is stored, not applied to this view; onClick hands it the clicks from the
     * quality and speed labels wired in prepare.
     */
    override fun setOnClickListener(l: View.OnClickListener?) {
        clickListener = l
    }

    /**
     * A loading change can move the buffered position, so time and buffer are refreshed at once.
     */
    override fun onLoadingChanged(isLoading: Boolean) {
        player?.let { player ->
            setTime(player.currentPosition, player.duration)
            setBufferPosition(player.bufferedPosition)
        }
    }

    /**
     * Any state change restarts the loop; runLoop clears a pending post first, so only one loop
     * runs.
     */
    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
        runLoop()
    }

    fun setOnProgressChangeListener(l: OnVideoProgressChange) {
        onProgressChangeListener = l
    }

    fun setPlayer(newPlayer: Player) {
        // Skips a repeat call so the same player is not registered twice.
        if (this.player == newPlayer) {
            return
        }

        // Detaches from the previous player so it no longer drives this view; the loop starts only
        // on the next state change.
        this.player?.removeListener(this)

        this.player = newPlayer

        newPlayer.addListener(this)
    }

    fun setSd() {
        // Html.fromHtml renders the font color tags built by createTextSd and createTextHd.
        control.findViewById<TextView>(R.id.quality).text = Html.fromHtml(textSd)
    }

    fun setHd() {
        control.findViewById<TextView>(R.id.quality).text = Html.fromHtml(textHd)
    }

    fun setSpeed(speed: String) {
        control.findViewById<TextView>(R.id.speed).text = speed
    }

    fun setCurrentTime() {
        player?.let {
            val progress = control.findViewById<VideoSeekBar>(R.id.progress).progress
            val max = control.findViewById<VideoSeekBar>(R.id.progress).max
            val currentTimePosX = getCurrentTimePositionX(progress, max)
            control.findViewById<TextView>(R.id.current_time).x = currentTimePosX.toFloat()

            // Seconds from progress: duration 90500 ms gives 90, and progress 500 gives 90 * 500 /
            // 1000 = 45, shown as 00:45.
            control.findViewById<TextView>(R.id.current_time).text = DateUtils.formatElapsedTime(it.duration / 1000 * control.findViewById<VideoSeekBar>(R.id.progress).progress / 1000)
            widthCurrentTimeView = control.findViewById<TextView>(R.id.current_time).width
        }
    }

    // Centers the current time label over the thumb, keeping it inside the parent's bounds
    private fun getCurrentTimePositionX(progress: Int, max: Int): Int {
        // Guards the division below.
        if (max == 0) return 0
        val thumbBounds = control.findViewById<VideoSeekBar>(R.id.progress).thumb.bounds
        val parent = control.findViewById<TextView>(R.id.current_time).parent as ViewGroup
        val marginLayoutParams = control.findViewById<TextView>(R.id.current_time).layoutParams as MarginLayoutParams
        val progressFraction = progress.toFloat() / max.toFloat()
        val x = control.findViewById<TextView>(R.id.current_time).left
        // Rightmost x the label may reach inside its parent, after padding and margin.
        val maxX: Int = parent.width - parent.paddingRight - marginLayoutParams.rightMargin
        val thumbOffset = control.findViewById<VideoSeekBar>(R.id.progress).thumbOffset.toFloat()
        val leftPd = control.findViewById<VideoSeekBar>(R.id.progress).left.toFloat()
        val rightPd = control.findViewById<VideoSeekBar>(R.id.progress).right.toFloat()
        var startX = leftPd + thumbOffset
        val endX = rightPd - thumbOffset
        val fullWidth = endX - startX
        // Left edge that would center the label on the thumb, e.g. bar from 0 to 1000 with
        // thumbOffset 20 spans 20 to 980; at half progress that is 500, minus half of an 80 px
        // label gives 460.
        var pos = startX + fullWidth * progressFraction - control.findViewById<TextView>(R.id.current_time).width / 2f
        val posEnd = pos + control.findViewById<TextView>(R.id.current_time).width
        // When the label fits, x comes from the thumb drawable's bounds and the stored label
        // width, not from pos.
        if (pos >= x && posEnd <= maxX) {
            val centerX = thumbBounds.right - (thumbBounds.right - thumbBounds.left) / 2
            return centerX + control.findViewById<VideoSeekBar>(R.id.progress).paddingLeft - widthCurrentTimeView/2
        } else if (pos < x) {
            return x
        } else {
            // Clamps so the label's right edge sits at maxX.
            return maxX - control.findViewById<TextView>(R.id.current_time).width
        }
    }

    fun showQualityToggle() {
        control.findViewById<TextView>(R.id.quality).visibility = View.VISIBLE
    }

    fun hideQualityToggle() {
        control.findViewById<TextView>(R.id.quality).visibility = View.GONE
    }

    fun setTime(timeMs: Long, durationMs: Long) {
        // ExoPlayer reports a negative duration while it is unknown, so nothing is shown until it
        // is known.
        if (durationMs < 0) {
            return
        }
        control.findViewById<TextView>(R.id.time).text = DateUtils.formatElapsedTime(timeMs / 1000)
        control.findViewById<TextView>(R.id.duration).text = " / " + DateUtils.formatElapsedTime(durationMs / 1000)
        control.findViewById<VideoSeekBar>(R.id.progress).progress = getProgressPercent(timeMs)
    }

    fun addMarker(timeMs: Long) {
        // Without a player getProgressPercent returns 0, so no marker is added.
        player?.let {
            control.findViewById<VideoSeekBar>(R.id.progress).addMarker(getProgressPercent(timeMs))
        }
    }

    fun clearMarkers() {
        control.findViewById<VideoSeekBar>(R.id.progress).clearMarkers()
    }

    fun showBuffering(show: Boolean) {
        if (!show) {
            // Clears the buffer bar at once, since setBufferPosition stops writing to it.
            control.findViewById<VideoSeekBar>(R.id.progress).secondaryProgress = 0
        }
        showBuffering = show
    }

    private fun createTextHd(): String {
        val nameHd = this.context.getString(R.string.pl_hd).uppercase()
        return "<font color='white'>$nameHd</font>"
    }

    private fun createTextSd(): String {
        val sdNameDefault = this.context.getString(R.string.pl_sd).uppercase()
        // Wraps each character in a grey font tag followed by a space, e.g. "SD" becomes two
        // tagged letters with spaces between and after them.
        var sdName = StringBuilder()
        var index = 0
        while (index < sdNameDefault.length) {
            sdName.append("<font color='#8A8A8A'>")
                    .append(sdNameDefault[index])
                    .append("</font>")
                    .append(" ")
            index += 1
        }
        // Drops the trailing space added after the last character.
        sdName = sdName.deleteCharAt(sdName.length - 1)
        return sdName.toString()
    }

    fun prepare() {
        // All touch handling of the seek bar goes through onTouch.
        control.findViewById<VideoSeekBar>(R.id.progress).setOnTouchListener(this)
        control.findViewById<TextView>(R.id.quality).setOnClickListener(this)
        control.findViewById<TextView>(R.id.speed).setOnClickListener(this)
        control.findViewById<VideoSeekBar>(R.id.progress).max = MAX_PROGRESS
    }

    internal fun updateTime() {
        player?.let {
            setTime(it.currentPosition, it.duration)
            setBufferPosition(it.bufferedPosition)
            // Whole-second check: 4999 and 5000 differ (4 vs 5) and trigger a callback, 5000 and
            // 5999 do not.
            if (it.currentPosition / 1000 != lastVideoPosition / 1000) {
                lastVideoPosition = it.currentPosition
                onProgressChangeListener?.onProgressChanged(lastVideoPosition)
            }
        }
    }

    private fun setBufferPosition(bufferedPosition: Long) {
        if (!showBuffering) {
            return
        }
        control.findViewById<VideoSeekBar>(R.id.progress).secondaryProgress = getProgressPercent(bufferedPosition)
    }

    internal fun runLoop() {
        // Removing first keeps at most one runnable pending however often this is called.
        removeCallbacks(updateProgressRunnable)
        postDelayed(updateProgressRunnable, 200)
    }

    private fun getProgressPercent(position: Long): Int {
        return player?.let {
            // Fraction of duration scaled to the bar's max, e.g. 30000 of 120000 gives 0.25, which
            // becomes 250; with no player the result is 0.
            val percent = position.toFloat() / it.duration
            (percent * control.findViewById<VideoSeekBar>(R.id.progress).max).toInt()
        } ?: 0
    }

    fun setCurrentVisible() {
        control.findViewById<TextView>(R.id.current_time).visible()
    }

    fun setCurrentInvisible() {
        control.findViewById<TextView>(R.id.current_time).invisible()
    }

}
