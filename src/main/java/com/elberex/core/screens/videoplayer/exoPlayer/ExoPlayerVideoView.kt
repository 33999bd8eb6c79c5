/*
 * Runs a full-screen video screen on an ExoPlayer instance. It binds the player to the layout's
 * player view and control bars, passes playback, progress, seek, volume and menu events to the
 * presenter, and applies the presenter's decisions back to the views. The player is created along
 * with this object and released in destroy. bindView wires every listener, so it must run before
 * any touch, progress or player callback can arrive. The prepared flag makes onVideoPrepared fire
 * once per source and onVideoEnd once per finished playback, while initTouchTime and lastTouchTime
 * time taps, double-tap seeks and the hiding of the seek overlay.
 */
package com.elberex.core.screens.videoplayer.exoPlayer

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Point
import android.media.AudioManager
import android.net.Uri
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.AlphaAnimation
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.elberex.core.R
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.HdQualityComponent
import com.elberex.core.data.IsSelectedComponent
import com.elberex.core.data.SdQualityComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.gone
import com.elberex.core.invisible
import com.elberex.core.screens.details.BaseDetailsView
import com.elberex.core.screens.videoplayer.OnVideoProgressChange
import com.elberex.core.screens.videoplayer.PlayerControlBottomBarView
import com.elberex.core.screens.videoplayer.PlayerControlCenterBarClickListener
import com.elberex.core.screens.videoplayer.PlayerControlCenterBarView
import com.elberex.core.screens.videoplayer.PlayerControlVolumeBarView
import com.elberex.core.screens.videoplayer.exoPlayer.adapter.QualityPlayerAdapter
import com.elberex.core.screens.videoplayer.exoPlayer.adapter.SpeedPlayerAdapter
import com.elberex.core.screens.videoplayer.video_quality.Quality
import com.elberex.core.screens.videoplayer.volume_chahge_manager.VolumeChangeListener
import com.elberex.core.screens.videoplayer.volume_chahge_manager.VolumeChangeType
import com.elberex.core.screens.videoplayer.volume_chahge_manager.VolumeStateChangeManager
import com.elberex.core.string
import com.elberex.core.view.ElberexToolbar
import com.elberex.core.view.RewindInfinityView
import com.elberex.core.visible
import com.google.android.exoplayer2.DefaultLoadControl
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.ExoPlayerFactory
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.trackselection.TrackSelector
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util
import com.google.android.exoplayer2.video.VideoListener
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import kotlin.math.abs

/**
 * The class listens for hardware volume key events through VolumeChangeListener. It is registered
 * with the volume manager in bindView and unregistered in destroy. The suppression covers the
 * unchecked casts that the generic bounds need.
 */
@Suppress("UNCHECKED_CAST")
open class ExoPlayerVideoView<S : ExoPlayerVideoView<S, P>, P : ExoPlayerVideoPresenter<P, *, S, *, *>> :
    BaseDetailsView<P>(), VolumeChangeListener {

    /**
     * Cleared by setSource and after the end of playback is reported, and set once
     * onTimelineChanged sees a known duration. It gates both onVideoPrepared and onVideoEnd, so
     * each fires at most once per prepared source.
     */
    private var prepared: Boolean = false
    /**
     * Time of the last ACTION_UP or ACTION_CANCEL. An ACTION_DOWN that comes within
     * DOUBLE_CLICK_DELAY_MS of it counts as the second tap of a double tap. It starts at 0, so the
     * first touch is always a single tap.
     */
    var initTouchTime = 0L
    /**
     * When set, it runs once on the next rendered first frame and is then cleared, so it never
     * runs twice.
     */
    private var resumeRunnable: Runnable? = null

    /**
     * Taken from the application's assembly when this object is built. It calls volumeChanged only
     * after bindView adds this view as a listener.
     */
    private val volumeStateChangeManager: VolumeStateChangeManager =
        BaseApp.getApplication().assembly.getInstance(VolumeStateChangeManager::class.java)

    /**
     * Stays null until bindView. Until then, the swipe and volume key handlers skip every volume
     * change because they go through a safe call.
     */
    var audioManager: AudioManager? = null
    /**
     * Finger Y position recorded on each ACTION_DOWN; swipe distances in ACTION_MOVE are measured
     * from it.
     */
    var initY = 0f
    /**
     * Music stream volume recorded on each ACTION_DOWN, so a swipe changes the volume relative to
     * where the gesture started.
     */
    var initVolume = 0
    /**
     * Holds the dialog shown by showQualityDialog and is set back to null when either of its
     * buttons is pressed.
     */
    internal var qualityDialog: AlertDialog? = null

    /**
     * Looked up lazily on first access, so the root layout must already be inflated. Later calls
     * reuse the view found the first time.
     */
    protected val seekCanNot: TextView? by lazy {
        getRoot().findViewById<TextView>(R.id.seek_can_not)
    }

    /**
     * Open so a subclass can supply a different toolbar. Every control show and hide path here
     * reads it, so an override must point to a view in the same layout.
     */
    open val toolbar: ElberexToolbar by lazy {
        getRoot().findViewById<ElberexToolbar>(R.id.video_top_bar)
    }

    private var trackSelector: TrackSelector = DefaultTrackSelector()
    /**
     * Built when this object is created, with its own DefaultTrackSelector. The buffer settings
     * are a 50000 ms minimum and maximum buffer, 2500 ms needed before playback starts and 5000 ms
     * needed after a rebuffer.
     */
    protected var player: SimpleExoPlayer = ExoPlayerFactory.newSimpleInstance(
        BaseApp.getApplication().assembly.getInstance(Context::class.java),
        DefaultTrackSelector(), DefaultLoadControl.Builder()
            .setBufferDurationsMs(50000, 50000, 2500, 5000)
            .createDefaultLoadControl()
    )

    /**
     * Window index saved by pause and used by applySeekTo. It is 0 until pause is called.
     */
    private var resumeWindow = 0

    /**
     * Replaced each time a chooser sheet is shown, so hideBottomSheet and changeSpeed dismiss only
     * the most recent sheet.
     */
    private var bottomSheetDialog: BottomSheetDialog? = null

    /**
     * Label of the rate last applied through changeSpeed or setSpeed. The speed sheet compares it
     * against its row titles to mark the selected row.
     */
    private var currentSpeed: String = SPEED_1_X

    companion object {
        /**
         * How long the volume bar stays before volumeControlAnimation finishes and hides it.
         */
        const val RESET_TIME = 3000L
        const val SEEK_MS = 5000L
        const val QUALITY = "QUALITY"
        const val SPEED = "SPEED"
        /**
         * Speed labels are matched by exact string equality against sheet titles and saved speeds.
         * Every label therefore has to stay identical in the sheet rows, changeSpeed and setSpeed.
         */
        const val SPEED_0_5_X = "0,5×"
        const val SPEED_0_75_X = "0,75×"
        const val SPEED_1_X = "1×"
        const val SPEED_1_25_X = "1,25×"
        const val SPEED_1_5_X = "1,5×"
        const val SPEED_1_75_X = "1,75×"
        const val SPEED_2_X = "2×"
        /**
         * Window for counting two taps as a double tap. It is also the minimum time after the last
         * touch before the progress listener hides the double-tap overlay.
         */
        const val DOUBLE_CLICK_DELAY_MS = 300L
    }

    /**
     * fillAfter keeps the view at the final alpha after the animation ends instead of snapping
     * back.
     */
    val animationDisappearance: AlphaAnimation = AlphaAnimation(1.0f, 0.0f).apply {
        duration = 500L
        fillAfter = true
    }

    val animationAppearance: AlphaAnimation = AlphaAnimation(0.0f, 1.0f).apply {
        duration = 500L
        fillAfter = true
    }

    /**
     * Serves as a timer rather than a visual fade. Each start animates from the current value to 0
     * over RESET_TIME, and the end listener then hides the volume bar. The initial float value
     * makes animatedValue a Float, so the "as Float" casts in the touch and volume handlers work
     * before the first run.
     */
    val volumeControlAnimation = ValueAnimator().apply {
        duration = RESET_TIME
        setFloatValues(0f)
        addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                getRoot().findViewById<PlayerControlVolumeBarView>(R.id.video_volume_control).gone()
            }
        })
    }

    /**
     * Time of the latest ACTION_DOWN. It is compared with initTouchTime to tell a single tap from
     * a double tap.
     */
    var currentTouchTime = 0L

    /**
     * Time of the last finger lift. The progress listener waits until DOUBLE_CLICK_DELAY_MS have
     * passed since then before hiding the double-tap overlay.
     */
    var lastTouchTime = 0L

    /**
     * Fades every control between hidden (0) and shown (1) over 500 ms at linear speed.
     * hideControls and showControls restart it from the current value, so reversing a fade midway
     * continues from the current alpha without a jump.
     */
    open val controlAnimation = ValueAnimator().apply {
        duration = 500L
        interpolator = LinearInterpolator()
        setFloatValues(1f)

        // The views are looked up again on every animation frame, and all of them get the same
        // alpha, so the controls fade as one unit.
        addUpdateListener { animator ->
            val animatedValue = animator.animatedValue as Float

            val videoCenterControl =
                getRoot().findViewById<PlayerControlCenterBarView>(R.id.video_center_control)
            val controlsCenter = getRoot().findViewById<PlayerControlCenterBarView>(R.id.video_center_control)
                .findViewById<ConstraintLayout>(R.id.controls_center)
            val centerButtonFrame = getRoot().findViewById<PlayerControlCenterBarView>(R.id.video_center_control)
                .findViewById<FrameLayout>(R.id.center_button_frame)
            val videoSeekForward = getRoot().findViewById<PlayerControlCenterBarView>(R.id.video_center_control)
                .findViewById<ConstraintLayout>(R.id.video_seek_forward)
            val videoSeekPrev = getRoot().findViewById<PlayerControlCenterBarView>(R.id.video_center_control)
                .findViewById<ConstraintLayout>(R.id.video_seek_prev)
            val videoBottomBar = getRoot().findViewById<PlayerControlBottomBarView>(R.id.video_bottom_control)
            val shadow = getRoot().findViewById<LinearLayout>(R.id.shadow)

            toolbar.alpha = animatedValue
            videoCenterControl.alpha = animatedValue
            videoBottomBar.alpha = animatedValue
            shadow.alpha = animatedValue
            controlsCenter.alpha = animatedValue
            centerButtonFrame.alpha = animatedValue
            videoSeekForward.alpha = animatedValue
            videoSeekPrev.alpha = animatedValue

            // At exactly 0 every control is set to GONE and the buffering frame inside the center
            // control is made opaque. For a fade from 1 to 0, alpha is about 0.5 at 250 ms and
            // reaches 0 on the last frame.
            if (animatedValue == 0f) {
                toolbar.gone()
                videoCenterControl.gone()
                videoBottomBar.gone()
                shadow.gone()
                controlsCenter.gone()
                centerButtonFrame.gone()
                videoSeekForward.gone()
                videoSeekPrev.gone()
                videoCenterControl.findViewById<FrameLayout>(R.id.video_buffering).alpha = 1f
            } else if (videoCenterControl.visibility == View.GONE) {
                toolbar.visible()
                videoCenterControl.visibility = toolbar.visibility
                videoBottomBar.visible()
                shadow.visible()
                controlsCenter.visible()
                centerButtonFrame.visible()
                videoSeekForward.visible()
                videoSeekPrev.visible()
                getRoot().findViewById<FrameLayout>(R.id.video_buffering).alpha = 0f
            }
        }

    }

    /**
     * Set on the bottom bar in bindView. Only the quality and speed ids reach the presenter; other
     * ids are ignored.
     */
    open val bottomControlClickListener = View.OnClickListener { v ->
        when (v.id) {
            R.id.quality -> presenter.onQualityClick()
            R.id.speed -> presenter.onSpeedClick()
        }
    }

    /**
     * Handed to the center bar in bindView. Each seek also passes the current playWhenReady, so
     * the presenter knows whether playback was running when the seek happened.
     */
    private val playerControlCenterBarClickListener =
        object : PlayerControlCenterBarClickListener {
            override fun resetHideBarsTime() {
                presenter.resetHideBarsTime()
            }

            override fun onSeekTo(
                timeMs: Long,
                direction: ScreenArea,
                isSeekByOneTap: Boolean
            ) {
                presenter.onSeekTo(timeMs, direction, isSeekByOneTap, player.playWhenReady)
            }
        }

    /**
     * Registered on the bottom bar in bindView. Besides forwarding progress, each progress tick
     * acts as the timer that hides transient overlays.
     */
    open val bottomControlProgressChangeListener = object : OnVideoProgressChange {

        override fun onProgressChanged(timeMs: Long) {
            presenter.onProgressChanged(timeMs)
            // Loading is reported when the buffer has not moved ahead of the playback position.
            // For example, buffered 12000 and current 12000 gives true, while buffered 15000 and
            // current 12000 gives false.
            presenter.onLoadingChanged(player.bufferedPosition <= player.currentPosition)
            val currentTime = System.currentTimeMillis()

            // Once playback is requested again, a visible "seek can not" message and its shadow
            // are hidden on the next tick.
            if (player.playWhenReady &&
                getRoot().findViewById<TextView>(R.id.seek_can_not).visibility == View.VISIBLE
            ) {
                seekCanNot?.invisible()
                getRoot().findViewById<LinearLayout>(R.id.shadow).invisible()
            }

            // The double-tap seek overlay (controls_sh) is hidden only after more than
            // DOUBLE_CLICK_DELAY_MS since the last finger lift. Until then, further taps can keep
            // the seek going.
            if (currentTime - lastTouchTime > DOUBLE_CLICK_DELAY_MS &&
                getRoot().findViewById<ConstraintLayout>(R.id.controls_sh).visibility == View.VISIBLE
            ) {
                hideButtonPrev()
                hideShadowPrev()
                hideButtonForward()
                hideShadowForward()
                getRoot().findViewById<ConstraintLayout>(R.id.controls_sh).invisible()
            }
        }

        override fun seekTo(timeMs: Long) {
            presenter.onSeekTo(timeMs, playWhenReady = player.playWhenReady)
        }

        // While the progress bar is dragged, the top and center controls and the shadow are
        // hidden. The presenter's hide timer is reset so the bars are not auto-hidden mid-drag.
        override fun onSeekInProcess() {
            toolbar.invisible()
            getRoot().findViewById<PlayerControlCenterBarView>(R.id.video_center_control).invisible()
            getRoot().findViewById<LinearLayout>(R.id.shadow).invisible()

            presenter.resetHideBarsTime()
        }

        // The shadow is made visible and then hidden again by hideSeekCanNot, which runs last. The
        // net result is visible controls with no shadow or message.
        override fun onSeekFinish() {
            visibleControls()
            getRoot().findViewById<LinearLayout>(R.id.shadow).visible()
            hideSeekCanNot()
        }
    }

    /**
     * Shows the top, center and bottom bars at once, without the fade and without changing the
     * shadow.
     */
    open fun visibleControls() {
        toolbar.visible()
        getRoot().findViewById<PlayerControlCenterBarView>(R.id.video_center_control).visible()
        getRoot().findViewById<PlayerControlBottomBarView>(R.id.video_bottom_control).visible()
    }


    /**
     * Added to the player in bindView, before playWhenReady is set, so the state callback caused
     * by that assignment already reaches the presenter.
     */
    private val playerEventListener = object : Player.EventListener {

        override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
            // Every state change reports play state, position and loading, whatever the new state
            // is.
            presenter.onPlayStateChanged(player.playWhenReady)
            presenter.onProgressChanged(player.currentPosition)
            presenter.onLoadingChanged(player.bufferedPosition <= player.currentPosition)

            // The end is reported only when a prepared source reaches STATE_ENDED at or past its
            // duration. Clearing prepared stops later state callbacks from reporting the end
            // again.
            if (prepared && player.currentPosition >= player.duration && playbackState == Player.STATE_ENDED) {
                presenter.onVideoEnd()
                prepared = false
            }
            // Keeps the play/pause button in step with playWhenReady on every state change.
            getRoot().findViewById<PlayerControlCenterBarView>(R.id.video_center_control)
                .setPlayPauseButton(player.playWhenReady)
        }

        // Duration is negative until ExoPlayer knows it. The first timeline with a known duration
        // therefore triggers onVideoPrepared, and later timelines are ignored until setSource
        // clears prepared.
        override fun onTimelineChanged(timeline: Timeline, manifest: Any?, reason: Int) {
            if (prepared || player.duration < 0) return

            presenter.onVideoPrepared()
            prepared = true
        }

        // Playback errors go to the presenter unchanged. This view shows no error UI of its own
        // here.
        override fun onPlayerError(error: ExoPlaybackException) {
            presenter.onPlayError(error)
        }
    }

    /**
     * Runs and then drops any pending resumeRunnable when the player renders its first frame.
     */
    private val videoListener = object : VideoListener {
        override fun onRenderedFirstFrame() {
            resumeRunnable?.let {
                it.run()
                resumeRunnable = null
            }
        }
    }

    /**
     * Must run before the player or the user can produce events. It registers for volume keys,
     * gets the audio manager, and attaches the same player to the player view and to both control
     * bars. It then wires all listeners, requests playback, and sets up the touch handler, toolbar
     * navigation and menu.
     */
    override fun bindView(view: View) {
        volumeStateChangeManager.addListener(this)
        audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        view.findViewById<PlayerView>(R.id.video_view).also {
            it.setPlayer(player)
        }
        getRoot().findViewById<PlayerControlBottomBarView>(R.id.video_bottom_control).also {
            it.setPlayer(player)
        }
        getRoot().findViewById<PlayerControlBottomBarView>(R.id.video_bottom_control).also {
            it.setOnClickListener(bottomControlClickListener)
        }
        getRoot().findViewById<PlayerControlBottomBarView>(R.id.video_bottom_control).also {
            it.setOnProgressChangeListener(bottomControlProgressChangeListener)
        }
        getRoot().findViewById<PlayerControlCenterBarView>(R.id.video_center_control).also {
            it.setPlayerControlCenterBarHandler(playerControlCenterBarClickListener)
        }

        getRoot().findViewById<PlayerControlCenterBarView>(R.id.video_center_control).also {
            it.setPlayer(player)
        }

        player.addListener(playerEventListener)
        // Requests playback as soon as a source is ready. setSource sets this back to false, so a
        // source loaded after binding stays paused until play is called.
        player.playWhenReady = true

        player.addVideoListener(videoListener)

        getRoot().findViewById<FrameLayout>(R.id.main_container)
            .setOnTouchListener(mainTouchListener)

        toolbar.setNavigationOnClickListener {
            presenter.back()
        }

        // The menu comes from menuResourceId, and item clicks are handed to onMenuItemSelected.
        inflateMenu(menuResourceId)
        toolbar.setOnMenuItemClickListener(Toolbar.OnMenuItemClickListener { onMenuItemSelected(it) })
    }

    // Single tap toggles the controls, a double tap on a side seeks, a vertical swipe changes the volume
    open var mainTouchListener: View.OnTouchListener = View.OnTouchListener { _, event ->
        val action = event.action
        // A tap counts as a double tap when it lands within DOUBLE_CLICK_DELAY_MS of the previous
        // finger lift. For example, with a lift at 1000 ms, a tap at 1250 ms is a double tap,
        // since 1250 is not greater than 1300. A tap at 1400 ms is a single tap and toggles the
        // controls through the presenter.
        if (action == MotionEvent.ACTION_DOWN) {
            currentTouchTime = System.currentTimeMillis()
            if (currentTouchTime > initTouchTime + DOUBLE_CLICK_DELAY_MS) {
                presenter?.onVideoClick()
            } else {
                // On a double tap, the regular controls vanish at once and the tap's x, converted
                // to dp to match detectClickArea, picks the seek direction. A double tap in the
                // center zone only hides the controls.
                hideControlsWithoutAnim()
                when (detectClickArea(pxToDp(event.x.toInt()))) {
                    ScreenArea.LEFT -> {
                        getRoot().findViewById<PlayerControlCenterBarView>(R.id.video_center_control)
                            .seekPrevDoubleTap(ScreenArea.LEFT)
                    }
                    ScreenArea.RIGHT -> {
                        getRoot().findViewById<PlayerControlCenterBarView>(R.id.video_center_control)
                            .seekForwardDoubleTap(ScreenArea.RIGHT)
                    }
                    else -> {}
                }
            }
            // The swipe baseline is recorded on every ACTION_DOWN, so each gesture changes the
            // volume from the level it started at.
            initY = event.y
            audioManager?.also { initVolume = it.getStreamVolume(AudioManager.STREAM_MUSIC) }
        }
        // On lift or cancel, the volume bar countdown restarts from its current value. Both touch
        // times are stamped for the double-tap and overlay checks.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            volumeControlAnimation.setFloatValues(
                volumeControlAnimation.animatedValue as Float,
                0f
            )
            volumeControlAnimation.start()
            initTouchTime = System.currentTimeMillis()
            lastTouchTime = System.currentTimeMillis()
        }
        if (action == MotionEvent.ACTION_MOVE) {
            val y = event.y
            // The finger has to move more than 20 dp vertically before the volume changes, so the
            // small jitter of a tap leaves it alone.
            if (abs(initY - y) > dpToPx(20f)) {
                // Upward movement gives a positive delta, measured against half the root height.
                // With a root 1000 px high, moving up 150 px gives 150 / 500 = 0.3 of the full
                // range.
                val scrollDelta = (initY - y) / volumeSwipeHeight
                getRoot().findViewById<PlayerControlVolumeBarView>(R.id.video_volume_control)
                    .visible()
                audioManager?.also {
                    val max = it.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
                    // The target volume is the starting fraction plus the swipe fraction, scaled
                    // back to steps. For example, with max 15, initVolume 6 and
                    // scrollDelta 0.3, the result is (0.4 + 0.3) * 15 = 10.5, set as 10.
                    val value = (initVolume.toFloat() / max.toFloat() + scrollDelta) * max
                    it.setStreamVolume(AudioManager.STREAM_MUSIC, value.toInt(), 0)
                    // After setting the stream, the bar reads the actual volume back, so the
                    // indicator, the level and the state all show what the system applied.
                    val currentVolumePercentage =
                        getRoot().findViewById<PlayerControlVolumeBarView>(R.id.video_volume_control)
                            .getCurrentVolumePercentage(it)
                    getRoot().findViewById<PlayerControlVolumeBarView>(R.id.video_volume_control)
                        .setupVolumeIndicator(currentVolumePercentage)
                    getRoot().findViewById<PlayerControlVolumeBarView>(R.id.video_volume_control)
                        .setVolumeLevel(currentVolumePercentage)
                    getRoot().findViewById<PlayerControlVolumeBarView>(R.id.video_volume_control)
                        .currentVolumeState = getRoot().findViewById<PlayerControlVolumeBarView>(R.id.video_volume_control)
                        .getVolumeState(currentVolumePercentage)
                }
            }
        }
        // Returning true consumes every event, including ACTION_DOWN. That is what makes Android
        // keep sending this gesture's MOVE and UP events to the container.
        true
    }

    /**
     * Handles hardware volume keys. Each press shows the bar, moves the music stream one step up
     * or down, refreshes the bar from the resulting volume and restarts the RESET_TIME hide
     * countdown. Any other change type is ignored.
     */
    override fun volumeChanged(type: VolumeChangeType) {
        when (type) {
            VolumeChangeType.VOLUME_UP -> {
                getRoot().findViewById<PlayerControlVolumeBarView>(R.id.video_volume_control).visible()
                audioManager?.also {
                    it.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, Int.MIN_VALUE)
                    val currentVolumePercentage =
                        getRoot().findViewById<PlayerControlVolumeBarView>(R.id.video_volume_control)
                            .getCurrentVolumePercentage(it)
                    getRoot().findViewById<PlayerControlVolumeBarView>(R.id.video_volume_control)
                        .setupVolumeIndicator(currentVolumePercentage)
                    getRoot().findViewById<PlayerControlVolumeBarView>(R.id.video_volume_control)
                        .setVolumeLevel(currentVolumePercentage)
                    getRoot().findViewById<PlayerControlVolumeBarView>(R.id.video_volume_control)
                        .currentVolumeState = getRoot().findViewById<PlayerControlVolumeBarView>(R.id.video_volume_control)
                        .getVolumeState(currentVolumePercentage)
                }
                volumeControlAnimation.setFloatValues(volumeControlAnimation.animatedValue as Float, 0f)
                volumeControlAnimation.start()
            }
            VolumeChangeType.VOLUME_DOWN -> {
                getRoot().findViewById<PlayerControlVolumeBarView>(R.id.video_volume_control).visible()
                audioManager?.also {
                    it.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, Int.MIN_VALUE)
                    val currentVolumePercentage =
                        getRoot().findViewById<PlayerControlVolumeBarView>(R.id.video_volume_control)
                            .getCurrentVolumePercentage(it)
                    getRoot().findViewById<PlayerControlVolumeBarView>(R.id.video_volume_control)
                        .setupVolumeIndicator(currentVolumePercentage)
                    getRoot().findViewById<PlayerControlVolumeBarView>(R.id.video_volume_control)
                        .setVolumeLevel(currentVolumePercentage)
                    getRoot().findViewById<PlayerControlVolumeBarView>(R.id.video_volume_control)
                        .currentVolumeState = getRoot().findViewById<PlayerControlVolumeBarView>(R.id.video_volume_control)
                        .getVolumeState(currentVolumePercentage)
                }
                volumeControlAnimation.setFloatValues(volumeControlAnimation.animatedValue as Float, 0f)
                volumeControlAnimation.start()
            }
            else -> {}
        }
    }

    /**
     * Showing one side's shadow hides the other side's, so only one half of the screen is shaded
     * at a time.
     */
    fun showShadowForward() {
        getRoot().findViewById<View>(R.id.shadow_prev).invisible()
        getRoot().findViewById<View>(R.id.shadow_forward).visible()
    }

    fun hideShadowForward() {
        getRoot().findViewById<View>(R.id.shadow_forward).invisible()
    }

    fun showShadowPrev() {
        getRoot().findViewById<View>(R.id.shadow_prev).visible()
        getRoot().findViewById<View>(R.id.shadow_forward).invisible()
    }

    fun hideShadowPrev() {
        getRoot().findViewById<View>(R.id.shadow_prev).invisible()
    }

    /**
     * Swaps the regular center controls for the separate double-tap overlay pointing backwards.
     * The center bar stays visible as a container while its own seek buttons and center frame are
     * hidden. The rewind animation starts only if it is not already running, so repeated double
     * taps do not restart it.
     */
    fun showButtonPrev() {
        getRoot().findViewById<PlayerControlCenterBarView>(R.id.video_center_control).visible()
        getRoot().findViewById<PlayerControlCenterBarView>(R.id.video_center_control)
            .findViewById<ConstraintLayout>(R.id.controls_center).invisible()
        getRoot().findViewById<ConstraintLayout>(R.id.controls_sh).visible()
        getRoot().findViewById<RewindInfinityView>(R.id.seek_prev_sh).setForward(false)

        if (!getRoot().findViewById<RewindInfinityView>(R.id.seek_prev_sh).isAnimateInProcess()) {
            getRoot().findViewById<RewindInfinityView>(R.id.seek_prev_sh).start()
        }
        getRoot().findViewById<ConstraintLayout>(R.id.video_seek_prev_sh).visible()
        getRoot().findViewById<ConstraintLayout>(R.id.video_seek_forward_sh).invisible()
        getRoot().findViewById<FrameLayout>(R.id.center_button_frame_sh).invisible()

        getRoot().findViewById<PlayerControlCenterBarView>(R.id.video_center_control)
            .findViewById<ConstraintLayout>(R.id.video_seek_prev).invisible()
        getRoot().findViewById<PlayerControlCenterBarView>(R.id.video_center_control)
            .findViewById<ConstraintLayout>(R.id.video_seek_forward).invisible()
        getRoot().findViewById<PlayerControlCenterBarView>(R.id.video_center_control)
            .findViewById<FrameLayout>(R.id.center_button_frame).invisible()
    }

    /**
     * Mirror of showButtonPrev for forward seeking. It hides the backward overlay and starts the
     * forward rewind animation only when it is not already running.
     */
    fun showButtonForward() {
        getRoot().findViewById<PlayerControlCenterBarView>(R.id.video_center_control).visible()
        getRoot().findViewById<PlayerControlCenterBarView>(R.id.video_center_control)
            .findViewById<ConstraintLayout>(R.id.controls_center).invisible()
        getRoot().findViewById<ConstraintLayout>(R.id.controls_sh).visible()
        getRoot().findViewById<ConstraintLayout>(R.id.video_seek_prev_sh).invisible()
        getRoot().findViewById<RewindInfinityView>(R.id.seek_forward_sh).setForward(true)

        if (!getRoot().findViewById<RewindInfinityView>(R.id.seek_forward_sh).isAnimateInProcess()) {
            getRoot().findViewById<RewindInfinityView>(R.id.seek_forward_sh).start()
        }
        getRoot().findViewById<ConstraintLayout>(R.id.video_seek_forward_sh).visible()
        getRoot().findViewById<FrameLayout>(R.id.center_button_frame_sh).invisible()

        getRoot().findViewById<PlayerControlCenterBarView>(R.id.video_center_control)
            .findViewById<ConstraintLayout>(R.id.video_seek_prev).invisible()
        getRoot().findViewById<PlayerControlCenterBarView>(R.id.video_center_control)
            .findViewById<ConstraintLayout>(R.id.video_seek_forward).invisible()
        getRoot().findViewById<PlayerControlCenterBarView>(R.id.video_center_control)
            .findViewById<FrameLayout>(R.id.center_button_frame).invisible()

    }

    /**
     * Hides only the backward seek overlay. The enclosing controls_sh layer is hidden separately
     * by the progress listener.
     */
    fun hideButtonPrev() {
        getRoot().findViewById<ConstraintLayout>(R.id.video_seek_prev_sh).invisible()
    }

    fun hideButtonForward() {
        getRoot().findViewById<ConstraintLayout>(R.id.video_seek_forward_sh).invisible()
    }

    override fun getLayoutId() = R.layout.screen_video_player_exo

    /**
     * Full-screen mode is turned on each time the screen is shown and cleared again in hided.
     */
    override fun showed() {
        super.showed()
        initFullScreenMode()
    }

    open fun initFullScreenMode() {
        activity.window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
    }

    private fun inflateMenu(resId: Int) {
        toolbar.inflateMenu(resId)
    }

    override fun hided() {
        super.hided()
        activity.window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
    }

    override fun fadeInProgress() {
        getRoot().findViewById<PlayerControlCenterBarView>(R.id.video_center_control).fadeInProgress()
    }

    override fun fadeOutProgress() {
        getRoot().findViewById<PlayerControlCenterBarView>(R.id.video_center_control).fadeOutProgress()
    }

    /**
     * Builds a progressive media source whose user agent comes from the app's package name. It
     * prepares the player with resetPosition and resetState both false. The player is then paused
     * and prepared is cleared, so the next timeline with a known duration triggers onVideoPrepared
     * again and play must be called to start.
     */
    fun setSource(path: String) {
        val adapter = DefaultDataSourceFactory(
            context,
            Util.getUserAgent(context, context.packageName)
        )
        val source = ProgressiveMediaSource.Factory(adapter)
            .createMediaSource(Uri.parse(path))
        player.prepare(source, false, false)
        player.playWhenReady = false
        prepared = false
    }

    /**
     * Unregisters from volume events before releasing the player. After this, the player must not
     * be used again.
     */
    override fun destroy() {
        super.destroy()
        volumeStateChangeManager.removeListener(this)
        player.release()
    }

    fun play() {
        player.playWhenReady = true
    }

    /**
     * Records the current window before pausing, so a later applySeekTo seeks within that same
     * window.
     */
    fun pause() {
        resumeWindow = player.currentWindowIndex
        player.playWhenReady = false
    }

    /**
     * Half the root view's height in pixels. A swipe of this length changes the volume by the
     * whole stream range.
     */
    val volumeSwipeHeight: Float
        get() = getRoot().height / 2f

    /**
     * Splits the screen into LEFT, CENTER and RIGHT zones, comparing x in dp against the display
     * width converted with pxToDp. For example, with a display width and root width of 360 dp
     * each, the offset is 60 dp. That gives LEFT for 0 to 120, RIGHT for 240 to 360, and CENTER
     * for anything in between or out of range.
     */
    fun detectClickArea(x: Float): ScreenArea {
        val resolution = Point()
        activity.windowManager.defaultDisplay.getSize(resolution)
        val width = pxToDp(resolution.x)
        return when {
            // The side zones begin one sixth of the root width away from the screen centre, and
            // the strip in between is CENTER. Both the root width and the screen width are in dp.
            x >= width / 2 + pxToDp(getRoot().width) / 6 && x <= width -> ScreenArea.RIGHT
            x >= 0 && x <= width / 2 - pxToDp(getRoot().width) / 6 -> ScreenArea.LEFT
            else -> ScreenArea.CENTER
        }
    }

    /**
     * Hides the bars at once without touching controlAnimation, so its animatedValue keeps
     * whatever value it last had.
     */
    open fun hideControlsWithoutAnim() {
        toolbar.invisible()
        getRoot().findViewById<PlayerControlCenterBarView>(R.id.video_center_control).invisible()
        getRoot().findViewById<PlayerControlBottomBarView>(R.id.video_bottom_control).invisible()
        getRoot().findViewById<LinearLayout>(R.id.shadow).invisible()
    }

    /**
     * Fades out from the current alpha. For example, starting at 0.4 it animates 0.4 to 0 over the
     * full 500 ms.
     */
    fun hideControls() {
        controlAnimation.setFloatValues(controlAnimation.animatedValue as Float, 0f)
        controlAnimation.start()
    }

    /**
     * Fades in from the current alpha up to 1. The update listener restores visibility on the
     * first frame above 0.
     */
    fun showControls() {
        controlAnimation.setFloatValues(controlAnimation.animatedValue as Float, 1f)
        controlAnimation.start()
    }

    fun setSd() {
        getRoot().findViewById<PlayerControlBottomBarView>(R.id.video_bottom_control).setSd()
    }

    fun setHd() {
        getRoot().findViewById<PlayerControlBottomBarView>(R.id.video_bottom_control).setHd()
    }

    fun setSpeedText(speed: String) {
        getRoot().findViewById<PlayerControlBottomBarView>(R.id.video_bottom_control).setSpeed(speed)
    }

    fun showQualityToggle() {
        getRoot().findViewById<PlayerControlBottomBarView>(R.id.video_bottom_control).showQualityToggle()
    }

    fun hideQualityToggle() {
        getRoot().findViewById<PlayerControlBottomBarView>(R.id.video_bottom_control).hideQualityToggle()
    }

    /**
     * Seeks within the window saved by pause, which is 0 if pause has never been called.
     */
    fun applySeekTo(timeMs: Long) {
        player.seekTo(resumeWindow, timeMs)
    }

    private var dialogNetworkGone: AlertDialog? = null

    /**
     * Shows at most one such dialog while the field holds one. The dialog cannot be dismissed by
     * back or an outside touch; its OK button notifies the presenter and then closes it.
     */
    fun showUnableToPlayAlert() {
        if (dialogNetworkGone != null) return
        dialogNetworkGone =
            MaterialAlertDialogBuilder(context)
                .setMessage(R.string.learn_video_unble_play_err_alert_title)
                .setPositiveButton(
                    android.R.string.ok
                ) { di, _ ->
                    presenter.onAlertDialogNetworkGone()
                    di.dismiss()
                }
                .setCancelable(false)
                .show()

    }

    fun hideBuffering() {
        getRoot().findViewById<PlayerControlBottomBarView>(R.id.video_bottom_control).showBuffering(
            false
        )
    }

    fun showBuffering() {
        getRoot().findViewById<PlayerControlBottomBarView>(R.id.video_bottom_control).showBuffering(true)
    }

    open fun setToolbarTitle(title: String?) {
        toolbar.title = title
    }

    /**
     * Builds a new sheet on each call with two rows, HD then SD. The row matching currentQuality
     * is marked with IsSelectedComponent. The adapter is given the presenter, which receives the
     * row picks.
     */
    fun showChooserQualityBottomSheet(currentQuality: Quality) {
        bottomSheetDialog =
            BottomSheetDialog(getRoot().context, R.style.BottomSheetDialogRoundGray)

        val baseAdapter = QualityPlayerAdapter(presenter)

        val sheetView = LayoutInflater.from(getRoot().context)
            .inflate(R.layout.dialog_player_chooser, getRoot() as ViewGroup, false)

        sheetView.findViewById<TextView>(R.id.title).text =
            context.resources.getText(R.string.common_quality_text)
        sheetView.findViewById<RecyclerView>(R.id.list).apply {
            adapter = baseAdapter
            layoutManager = LinearLayoutManager(this@ExoPlayerVideoView.context, RecyclerView.VERTICAL, false)
        }

        val items: MutableList<ComponentData> = mutableListOf()

        items += ComponentData().apply {
            +TitleComponent(context.string(R.string.learn_video_hd))
            +HdQualityComponent
            if (currentQuality == Quality.HD) {
                +IsSelectedComponent
            }
        }

        items += ComponentData().apply {
            +TitleComponent(context.string(R.string.learn_video_sd))
            +SdQualityComponent
            if (currentQuality == Quality.SD) {
                +IsSelectedComponent
            }
        }

        baseAdapter.setItems(items)

        bottomSheetDialog?.setContentView(sheetView)

        // The behavior is taken from the sheet's parent, which exists only after setContentView
        // has placed the sheet inside the dialog. Moving this line above setContentView would
        // leave the parent null.
        val bottomSheetBehavior = BottomSheetBehavior.from(sheetView.parent as View)

        bottomSheetDialog?.setOnShowListener(
            ExoPlayerVideoViewShowChooserQualityBottomSheetClosure3(bottomSheetBehavior, sheetView)
        )
        bottomSheetDialog?.show()
    }

    /**
     * Builds a new sheet on each call with the seven speed labels in ascending order. The row
     * whose label equals currentSpeed is marked as selected.
     */
    fun showChooserSpeedBottomSheet() {
        bottomSheetDialog =
            BottomSheetDialog(getRoot().context, R.style.BottomSheetDialogRoundGray)

        val baseAdapter = SpeedPlayerAdapter(presenter)

        val sheetView = LayoutInflater.from(getRoot().context)
            .inflate(R.layout.dialog_player_chooser, getRoot() as ViewGroup, false)

        sheetView.findViewById<TextView>(R.id.title).text =
            context.resources.getText(R.string.common_speed_text)
        sheetView.findViewById<RecyclerView>(R.id.list).apply {
            adapter = baseAdapter
            layoutManager = LinearLayoutManager(this@ExoPlayerVideoView.context, RecyclerView.VERTICAL, false)
        }

        val items: MutableList<ComponentData> = mutableListOf()

        items += ComponentData().apply {
            +TitleComponent(SPEED_0_5_X)
            if (currentSpeed == SPEED_0_5_X) {
                +IsSelectedComponent
            }
        }

        items += ComponentData().apply {
            +TitleComponent(SPEED_0_75_X)
            if (currentSpeed == SPEED_0_75_X) {
                +IsSelectedComponent
            }
        }

        items += ComponentData().apply {
            +TitleComponent(SPEED_1_X)
            if (currentSpeed == SPEED_1_X) {
                +IsSelectedComponent
            }
        }

        items += ComponentData().apply {
            +TitleComponent(SPEED_1_25_X)
            if (currentSpeed == SPEED_1_25_X) {
                +IsSelectedComponent
            }
        }

        items += ComponentData().apply {
            +TitleComponent(SPEED_1_5_X)
            if (currentSpeed == SPEED_1_5_X) {
                +IsSelectedComponent
            }
        }

        items += ComponentData().apply {
            +TitleComponent(SPEED_1_75_X)
            if (currentSpeed == SPEED_1_75_X) {
                +IsSelectedComponent
            }
        }

        items += ComponentData().apply {
            +TitleComponent(SPEED_2_X)
            if (currentSpeed == SPEED_2_X) {
                +IsSelectedComponent
            }
        }

        baseAdapter.setItems(items)
        bottomSheetDialog?.setContentView(sheetView)
        // As in the quality sheet, the parent exists only after setContentView, so this lookup
        // must come after it.
        val bottomSheetBehavior = BottomSheetBehavior.from(sheetView.parent as View)
        bottomSheetDialog?.setOnShowListener(
            ExoPlayerVideoViewShowChooserSpeedBottomSheetClosure8(bottomSheetBehavior, sheetView)
        )
        bottomSheetDialog?.show()
    }

    fun hideBottomSheet() {
        bottomSheetDialog?.dismiss()
    }

    /**
     * Maps the picked row's title to a playback rate and records it as currentSpeed. For example,
     * "1,25×" gives 1.25f. A missing or unknown title gives rate 1 and leaves currentSpeed
     * unchanged. The speed text is updated only when a title exists, and the sheet is closed in
     * every case.
     */
    fun changeSpeed(item: ComponentData) {
        val speedString = (item.data[TitleComponent::class.java] as? TitleComponent)?.title
        var speed = when (speedString) {
            SPEED_1_X -> {
                currentSpeed = SPEED_1_X
                1f
            }
            SPEED_0_5_X -> {
                currentSpeed = SPEED_0_5_X
                0.5f
            }
            SPEED_1_5_X -> {
                currentSpeed = SPEED_1_5_X
                1.5f
            }
            SPEED_0_75_X -> {
                currentSpeed = SPEED_0_75_X
                0.75f
            }
            SPEED_1_25_X -> {
                currentSpeed = SPEED_1_25_X
                1.25f
            }
            SPEED_1_75_X -> {
                currentSpeed = SPEED_1_75_X
                1.75f
            }
            SPEED_2_X -> {
                currentSpeed = SPEED_2_X
                2f
            }
            else -> { 1f }
        }
        val playbackParameters = PlaybackParameters(speed)
        (item.data[TitleComponent::class.java] as? TitleComponent)?.title?.let { setSpeedText(it) }
        player.playbackParameters = playbackParameters

        bottomSheetDialog?.dismiss()
    }


    /**
     * Hands the pick to the presenter and then closes the sheet, whether or not the quality
     * actually changes.
     */
    fun changeQuality(item: ComponentData) {
        presenter.onQualityChanged(item)
        hideBottomSheet()
    }

    /**
     * Offers a switch to the other quality. For example, when the current quality is HD, the
     * message is formatted with the HD label then the SD label. The positive button accepts SD and
     * the negative button keeps HD. The dialog cannot be cancelled, so one of the two presenter
     * callbacks always runs.
     */
    fun showQualityDialog(currentQuality: Quality) {
        val sdString = getContext().getString(R.string.learn_video_sd)
        val hdString = getContext().getString(R.string.learn_video_hd)

        val isHd = currentQuality == Quality.HD

        val oldQuality: String = if (isHd) hdString else sdString
        val newQuality: String = if (isHd) sdString else hdString
        val newQualityEnum = if (isHd) Quality.SD else Quality.HD

        qualityDialog = MaterialAlertDialogBuilder(getContext())
            .setCancelable(false)
            .setMessage(
                String.format(
                    getContext().getString(R.string.common_videoplay_dif_quality_alert_text),
                    oldQuality,
                    newQuality
                )
            )
            .setPositiveButton(
                getContext().string(R.string.learn_player_quality_watch_button, newQuality)
            ) { _, _ ->
                presenter.onQualityDialogAcceptClick(newQualityEnum)
                qualityDialog = null
            }
            .setNegativeButton(
                getContext().string(R.string.learn_player_quality_watch_button, oldQuality)
            ) { _, _ ->
                presenter.onQualityDialogCancelClick(currentQuality)
                qualityDialog = null
            }
            .show()

    }

    /**
     * Shows the "seek can not" message over the shadow and hides the center controls.
     * hideSeekCanNot reverses all three changes.
     */
    fun showSeekCanNot() {
        seekCanNot?.visible()
        getRoot().findViewById<LinearLayout>(R.id.shadow).visible()

        getRoot().findViewById<PlayerControlCenterBarView>(R.id.video_center_control).invisible()
    }

    fun hideSeekCanNot() {
        seekCanNot?.invisible()
        getRoot().findViewById<LinearLayout>(R.id.shadow).invisible()

        getRoot().findViewById<PlayerControlCenterBarView>(R.id.video_center_control).visible()
    }

    /**
     * The player's raw duration, which is negative while the duration is unknown.
     */
    val duration: Long
        get() = player.duration

    /**
     * Applies a saved speed label with the same mapping as changeSpeed. A null or unknown label
     * plays at rate 1 and leaves currentSpeed unchanged. The speed text is updated only for a
     * non-null label, and no sheet is involved.
     */
    fun setSpeed(saveSpeed: String?) {
        val speed = when (saveSpeed) {
            SPEED_1_X -> {
                currentSpeed = SPEED_1_X
                1f
            }
            SPEED_2_X -> {
                currentSpeed = SPEED_2_X
                2f
            }
            SPEED_0_5_X -> {
                currentSpeed = SPEED_0_5_X
                0.5f
            }
            SPEED_1_5_X -> {
                currentSpeed = SPEED_1_5_X
                1.5f
            }
            SPEED_0_75_X -> {
                currentSpeed = SPEED_0_75_X
                0.75f
            }
            SPEED_1_25_X -> {
                currentSpeed = SPEED_1_25_X
                1.25f
            }
            SPEED_1_75_X -> {
                currentSpeed = SPEED_1_75_X
                1.75f
            }
            else -> { 1f }
        }
        val playbackParameters = PlaybackParameters(speed)
        player.playbackParameters = playbackParameters
        if (saveSpeed != null) {
            setSpeedText(saveSpeed)
        }
    }

    enum class VolumeState {
        VOLUME_FULL,
        VOLUME_MEDIUM,
        VOLUME_NONE,
        VOLUME_UNDEF
    }

}
