/*
 * Drives the material details screen, which plays one video through a single SimpleExoPlayer in
 * either a framed layout or a full-screen layout. It forwards user input to
 * DiscoverMaterialDetailsPresenter and exposes methods the presenter calls back. bindView wires
 * the controls, touch handlers and player listeners of both layouts, then starts in frame mode.
 * toFullScreen and toFrame move the one player between the two PlayerViews and flip isFullScreen,
 * which then decides where volume keys and progress fades act. Frame-mode widget work goes to
 * FramePlayerHelper and full-screen work to FullScreenPlayerHelper. Speed is kept as a label in
 * currentSpeed and mapped to a float for PlaybackParameters, and the player is released in
 * destroy.
 */
package com.elberex.discover.screens.details

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.media.AudioManager
import android.net.Uri
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.elberex.commonresources.views.ElberexImageComponentView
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
import com.elberex.core.screens.videoplayer.exoPlayer.ScreenArea
import com.elberex.core.screens.videoplayer.exoPlayer.adapter.QualityPlayerAdapter
import com.elberex.core.screens.videoplayer.exoPlayer.adapter.SpeedPlayerAdapter
import com.elberex.core.screens.videoplayer.video_quality.Quality
import com.elberex.core.screens.videoplayer.volume_chahge_manager.VolumeChangeListener
import com.elberex.core.screens.videoplayer.volume_chahge_manager.VolumeChangeType
import com.elberex.core.screens.videoplayer.volume_chahge_manager.VolumeStateChangeManager
import com.elberex.core.services.Notifier
import com.elberex.core.services.favorites.FavoriteAddedSnackBar
import com.elberex.core.services.favorites.FavoriteRemovedSnackBar
import com.elberex.core.services.haptics.HapticsService
import com.elberex.core.string
import com.elberex.core.tint
import com.elberex.core.view.Alignment
import com.elberex.core.view.ElberexToolbar
import com.elberex.core.view.RewindInfinityView
import com.elberex.core.view.adapters.tags.ChipsAdapter
import com.elberex.core.view.flowlayoutmanager.FlowLayoutManager
import com.elberex.core.view.image.ElberexImageView
import com.elberex.core.visible
import com.elberex.discover.R
import com.elberex.discover.data.beans.DiscoverBean
import com.elberex.discover.screens.details.frame_player.FramePlayerControlBottomBarView
import com.elberex.discover.screens.details.frame_player.FramePlayerControlCenterBarView
import com.elberex.discover.screens.details.frame_player.FramePlayerHelper
import com.elberex.discover.screens.details.full_screen_player.FullScreenPlayerHelper
import com.google.android.exoplayer2.DefaultLoadControl
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.ExoPlayerFactory
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util
import com.google.android.exoplayer2.video.VideoListener
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.dialog.MaterialAlertDialogBuilder

import java.util.ArrayList

/**
 * Acts as the presenter's view and as a VolumeChangeListener. It is added to two
 * VolumeStateChangeManager fields in bindView and removed from both in destroy.
 */
class DiscoverMaterialDetailsView() : BaseDetailsView<DiscoverMaterialDetailsPresenter>(),
    VolumeChangeListener {

    companion object {
        /**
         * Duration in milliseconds of the vertical translation animation used by both toFullScreen
         * and toFrame.
         */
        const val ANIM_DURATION_TO_FROM_FRAME = 350L
    }

    /**
     * bindView reads this and inflates the menu into the frame toolbar. The full-screen toolbar
     * gets its own favorite menu there.
     */
    override fun getMenuResourceId(): Int {
        return R.menu.menu_details
    }

    /**
     * Left empty, because menus are inflated in bindView and their favorite icons are switched by
     * the icon methods.
     */
    override fun prepareMenu(menu: Menu) {

    }

    /**
     * Handles hardware volume key events. In full-screen mode it steps the music stream one unit,
     * refreshes the volume bar and starts its fade again. In frame mode it only steps the stream
     * and shows no bar. Any other change type is ignored.
     */
    override fun volumeChanged(type: VolumeChangeType) {
        if (isFullScreen){
            when (type) {
                VolumeChangeType.VOLUME_UP -> {
                    // The bar is made visible before the stream changes, so it is on screen when
                    // the new level is drawn. volumeControlAnimation hides it again when it ends.
                    root.findViewById<PlayerControlVolumeBarView>(R.id.video_volume_control).visible()
                    audioManager?.let { audioManager ->
                        audioManager.adjustStreamVolume(
                            AudioManager.STREAM_MUSIC,
                            AudioManager.ADJUST_RAISE,
                            Int.MIN_VALUE
                        )
                        // The percentage is read back from the AudioManager after the adjustment,
                        // so the indicator shows the level the system applied rather than an
                        // assumed step.
                        val volumePercentage =
                            root.findViewById<PlayerControlVolumeBarView>(R.id.video_volume_control).getCurrentVolumePercentage(audioManager)
                        root.findViewById<PlayerControlVolumeBarView>(R.id.video_volume_control).setupVolumeIndicator(volumePercentage)
                        root.findViewById<PlayerControlVolumeBarView>(R.id.video_volume_control).setVolumeLevel(volumePercentage)
                        root.findViewById<PlayerControlVolumeBarView>(R.id.video_volume_control).currentVolumeState =
                            root.findViewById<PlayerControlVolumeBarView>(R.id.video_volume_control).getVolumeState(
                                volumePercentage
                            )
                    }
                    // Each key press starts the fade again from the animator's current value
                    // towards 0. The bar is hidden in the animator's onAnimationEnd.
                    with(volumeControlAnimation) {
                        setFloatValues(animatedValue as Float, 0f)
                        start()
                    }
                }
                VolumeChangeType.VOLUME_DOWN -> {
                    root.findViewById<PlayerControlVolumeBarView>(R.id.video_volume_control).visible()
                    audioManager?.let { audioManager ->
                        audioManager.adjustStreamVolume(
                            AudioManager.STREAM_MUSIC,
                            AudioManager.ADJUST_LOWER,
                            Int.MIN_VALUE
                        )
                        val volumePercentage =
                            root.findViewById<PlayerControlVolumeBarView>(R.id.video_volume_control).getCurrentVolumePercentage(audioManager)
                        root.findViewById<PlayerControlVolumeBarView>(R.id.video_volume_control).setupVolumeIndicator(volumePercentage)
                        root.findViewById<PlayerControlVolumeBarView>(R.id.video_volume_control).setVolumeLevel(volumePercentage)
                        root.findViewById<PlayerControlVolumeBarView>(R.id.video_volume_control).currentVolumeState =
                            root.findViewById<PlayerControlVolumeBarView>(R.id.video_volume_control).getVolumeState(
                                volumePercentage
                            )
                    }
                    with(volumeControlAnimation) {
                        setFloatValues(animatedValue as Float, 0f)
                        start()
                    }
                }
                else -> {
                }
            }
        } else {
            // Frame mode has no volume bar on screen, so only the stream level changes.
            when (type) {
                VolumeChangeType.VOLUME_UP -> {
                    frameAudioManager?.let { audioManager ->
                        audioManager.adjustStreamVolume(
                            AudioManager.STREAM_MUSIC,
                            AudioManager.ADJUST_RAISE,
                            Int.MIN_VALUE
                        )
                    }
                }
                VolumeChangeType.VOLUME_DOWN -> {
                    frameAudioManager?.let { audioManager ->
                        audioManager.adjustStreamVolume(
                            AudioManager.STREAM_MUSIC,
                            AudioManager.ADJUST_LOWER,
                            Int.MIN_VALUE
                        )
                    }
                }
                else -> {
                }
            }
        }


    }

    /**
     * Source of hardware volume events for this view. The listener is added in bindView and
     * removed in destroy.
     */
    private val volumeStateChangeManager: VolumeStateChangeManager =
        BaseApp.getApplication().getAssembly()
            .getInstance(VolumeStateChangeManager::class.java)

    /**
     * Second manager fetched from the same assembly. This view registers with it in bindView as
     * well, and destroy removes it from both managers.
     */
    private val frameVolumeStateChangeManager: VolumeStateChangeManager =
        BaseApp.getApplication().getAssembly()
            .getInstance(VolumeStateChangeManager::class.java)

    /**
     * Time of the last ACTION_UP or ACTION_CANCEL in full-screen mode. A new ACTION_DOWN within
     * 300 ms of it counts as a double tap.
     */
    var initTouchTime = 0L
    /**
     * Y of the last ACTION_DOWN, the origin for measuring a vertical volume swipe.
     */
    var initY = 0f
    /**
     * Music stream volume captured at ACTION_DOWN, so a swipe is applied relative to the level the
     * gesture started from.
     */
    var initVolume = 0
    /**
     * Set on ACTION_UP together with initTouchTime. The progress callback hides the full-screen
     * double-tap overlay once more than 300 ms have passed since this time.
     */
    var lastTouchTime = 0L
    /**
     * Time of the latest ACTION_DOWN, compared with initTouchTime to tell a single tap from a
     * double tap.
     */
    var currentTouchTime = 0L
    /**
     * Frame-mode counterparts of the touch fields above, kept separately so the timing of the two
     * layouts' gestures is tracked apart.
     */
    var frameInitTouchTime = 0L
    var frameInitY = 0f
    var frameInitVolume = 0
    var frameLastTouchTime = 0L
    var frameCurrentTouchTime = 0L

    /**
     * One player serves both layouts for the life of the view and is only moved between
     * PlayerViews. The load control keeps a 50000 ms minimum and maximum buffer. It starts
     * playback once 2500 ms are buffered and resumes after a rebuffer once 5000 ms are buffered.
     */
    var player: SimpleExoPlayer = ExoPlayerFactory.newSimpleInstance(
        BaseApp.getApplication().getAssembly().getInstance(Context::class.java),
        DefaultTrackSelector(),
        DefaultLoadControl.Builder()
            .setBufferDurationsMs(
                50000,
                50000,
                2500,
                5000
            )
            .createDefaultLoadControl()
    )
    /**
     * Set once the timeline reports a known duration, and cleared when playback ends or setSource
     * loads a new video. This way playerEventListener reports onVideoPrepared and onVideoEnd once
     * per preparation.
     */
    private var prepared: Boolean = false
    /**
     * Same role as prepared, but for framePlayerEventListener, which keeps its own flag.
     */
    private var framePrepared: Boolean = false
    /**
     * Label of the active speed, shared by both layouts and defaulting to 1×. It must be spelled
     * exactly as the chooser titles, with a comma decimal and the × sign, because every speed
     * method matches it as a string.
     */
    private var currentSpeed = "1×"
    /**
     * Set in bindView from the system audio service. The volume code skips its work while this is
     * null.
     */
    var audioManager: AudioManager? = null
    /**
     * Holds the quality or speed chooser that is currently shown, so hideBottomSheet can dismiss
     * it. Each chooser call replaces it with a new dialog.
     */
    private var bottomSheetDialog: BottomSheetDialog? = null
    /**
     * Non-null once the full-screen unable-to-play alert has been created. showUnableToPlayAlert
     * returns early while it is set.
     */
    private var dialogNetworkGone: AlertDialog? = null
    /**
     * Held while the quality prompt is open, and cleared by either of its buttons.
     */
    internal var qualityDialog: AlertDialog? = null
    /**
     * True in full-screen mode. volumeChanged, fadeInProgress and fadeOutProgress use it to choose
     * which layout's controls to act on.
     */
    internal var isFullScreen: Boolean = false
    /**
     * Window index saved by pause and used by applySeekTo. It starts at 0.
     */
    private var resumeWindow: Int = 0
    /**
     * Optional action run on the first rendered frame and then cleared by videoListener.
     */
    private var resumeRunnable: Runnable? = null
    private var frameResumeRunnable: Runnable? = null
    var frameAudioManager: AudioManager? = null
    private var frameDialogNetworkGone: AlertDialog? = null
    private var favoriteMenuItem: MenuItem? = null
    private var menuFavoriteItem: MenuItem? = null
    /**
     * Gives haptic feedback when the user taps like or favorite.
     */
    private val hapticsService: HapticsService =
        BaseApp.getApplication().getAssembly().getInstance(HapticsService::class.java)

    /**
     * Created on first use with the root and activity present at that time. All frame-mode widget
     * work is delegated to it.
     */
    val framePlayerHelper by lazy { FramePlayerHelper(getRoot(), getActivity()) }

    /**
     * Created on first use. Full-screen widget work and controlAnimation live in it.
     */
    val fullScreenPlayerHelper by lazy { FullScreenPlayerHelper(getRoot(), getActivity()) }

    /**
     * Fades the full-screen volume bar. It runs for 3000 ms and hides the bar in onAnimationEnd,
     * so every start towards 0 leads to the bar disappearing when the run completes.
     */
    val volumeControlAnimation = ValueAnimator().apply {
        duration = 3000
        setFloatValues(0f)
        addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                root.findViewById<PlayerControlVolumeBarView>(R.id.video_volume_control).gone()
            }
        })
    }

    /**
     * Full-screen toolbar, looked up once and cached. It carries the favorite menu and the title
     * set by fullScreenSetToolbarTitle.
     */
    val toolbar by lazy {
        root.findViewById<ElberexToolbar>(com.elberex.core.R.id.video_top_bar)
    }

    private val videoCenterControl by lazy { root.findViewById<PlayerControlCenterBarView>(R.id.video_center_control) }

    private val frameVideoCenterControl by lazy { root.findViewById<FramePlayerControlCenterBarView>(R.id.frame_video_center_control) }

    val frameToolbar by lazy { root.findViewById<ElberexToolbar>(R.id.frame_toolbar) }
    private val frameMinimize by lazy { root.findViewById<ElberexImageComponentView>(R.id.frame_minimize) }
    private val frameShadow by lazy { root.findViewById<LinearLayout>(R.id.frame_shadow) }

    private val minimize by lazy { root.findViewById<ElberexImageComponentView>(R.id.minimize) }

    /**
     * Chips for the material's tags in frame mode. The adapter is bound to the presenter and
     * attached to the tags list in bindView.
     */
    private val frameTagsAdapter by lazy {
        ChipsAdapter(
            presenter
        )
    }


    /**
     * Routes taps on the full-screen bottom bar. Quality and speed open the presenter's flows, and
     * any other id is ignored.
     */
    private val bottomControlClickListener = object : View.OnClickListener {
        override fun onClick(v: View) {
            when (v.id) {
                com.elberex.core.R.id.quality -> presenter.onQualityClick()
                com.elberex.core.R.id.speed -> presenter.onSpeedClick()
            }
        }
    }

    /**
     * Frame-mode twin of bottomControlClickListener. It matches the frame layout's own quality and
     * speed ids.
     */
    private val frameBottomControlClickListener = object : View.OnClickListener {
        override fun onClick(v: View) {
            when (v.id) {
                R.id.frame_quality -> {
                    presenter.onQualityClick()
                }
                R.id.frame_speed -> {
                    presenter.onSpeedClick()
                }
            }
        }
    }

    /**
     * Forwards full-screen center-bar events. The seek passes the player's current playWhenReady,
     * so the presenter receives the play or pause state together with the target time.
     */
    private val playerControlCenterBarClickListener = object : PlayerControlCenterBarClickListener {
        override fun resetHideBarsTime() {
            presenter.resetHideBarsTime()
        }

        override fun onSeekTo(timeMs: Long, direction: ScreenArea, isSeekByOneTap: Boolean) {
            presenter.onSeekTo(timeMs, direction, isSeekByOneTap, player.playWhenReady)
        }
    }

    /**
     * Frame-mode copy of the center-bar handler. It makes the same presenter calls with the same
     * shared player.
     */
    private val framePlayerControlCenterBarClickListener =
        object : PlayerControlCenterBarClickListener {
            override fun resetHideBarsTime() {
                presenter.resetHideBarsTime()
            }

            override fun onSeekTo(timeMs: Long, direction: ScreenArea, isSeekByOneTap: Boolean) {
                presenter.onSeekTo(timeMs, direction, isSeekByOneTap, player.playWhenReady)
            }
        }

    /**
     * Shared by both bottom bars, so every progress tick updates the presenter and tidies the
     * overlays of both layouts, whichever is visible.
     */
    private val bottomControlProgressChangeListener = object : OnVideoProgressChange {

        override fun onProgressChanged(timeMs: Long) {
            presenter.onProgressChanged(timeMs)
            // Reports loading while the buffered position has not moved past the playhead. For
            // example, buffered 12000 ms with position 12000 ms counts as loading, and buffered
            // 15000 ms does not.
            presenter.onLoadingChanged(player.bufferedPosition <= player.currentPosition)

            val frameNow = System.currentTimeMillis()
            // While playing, a visible frame seek_can_not message causes the shadow behind the
            // frame controls to be hidden.
            if (player.playWhenReady) {
                if (root.findViewById<TextView>(R.id.frame_seek_can_not).visibility == View.VISIBLE) {
                    root.findViewById<LinearLayout>(R.id.frame_shadow).invisible()
                }
            }
            // Hides the frame double-tap overlay only after 300 ms without touch. For example,
            // with a last touch at 1000, a tick at 1250 keeps the arrows and a tick at 1350 hides
            // them.
            if (frameNow - this@DiscoverMaterialDetailsView.frameLastTouchTime > 300) {
                if (root.findViewById<ConstraintLayout>(R.id.frame_controls_sh).visibility == View.VISIBLE) {
                    frameHideButtonPrev()
                    frameHideShadowPrev()
                    frameHideButtonForward()
                    frameHideShadowForward()
                    root.findViewById<ConstraintLayout>(R.id.frame_controls_sh).invisible()
                }
            }

            // The same two checks for the full-screen layout, using its own ids and lastTouchTime.
            val now = System.currentTimeMillis()
            if (player.playWhenReady) {
                if (root.findViewById<TextView>(R.id.seek_can_not).visibility == View.VISIBLE) {
                    root.findViewById<LinearLayout>(R.id.shadow).invisible()
                }
            }
            if (now - this@DiscoverMaterialDetailsView.lastTouchTime > 300) {
                if (root.findViewById<ConstraintLayout>(R.id.controls_sh).visibility == View.VISIBLE) {
                    hideButtonPrev()
                    hideShadowPrev()
                    hideButtonForward()
                    hideShadowForward()
                    root.findViewById<ConstraintLayout>(R.id.controls_sh).invisible()
                }
            }
        }

        // The scrubber seek passes along playWhenReady together with the target time.
        override fun seekTo(timeMs: Long) {
            presenter.onSeekTo(timeMs, playWhenReady = player.playWhenReady)
        }

        // While the user drags the scrubber, the center controls and shadows of both layouts and
        // the full-screen toolbar are hidden, and the auto-hide timer is reset.
        override fun onSeekInProcess() {
            frameVideoCenterControl.invisible()
            frameShadow.invisible()
            presenter.resetHideBarsTime()
            toolbar.invisible()
            videoCenterControl.invisible()
            root.findViewById<LinearLayout>(R.id.shadow).invisible()
        }

        // Restores the controls and shadows that onSeekInProcess hid. The toolbar is not made
        // visible here.
        override fun onSeekFinish() {
            frameVisibleControls()
            frameShadow.visible()
            visibleControls()
            root.findViewById<LinearLayout>(R.id.shadow).visible()
        }

    }

    /**
     * Full-screen player listener. bindView adds it to the same player next to
     * framePlayerEventListener, so the presenter receives each player callback from both
     * listeners.
     */
    private val playerEventListener = object : Player.EventListener {

        override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
            presenter.onPlayStateChanged(player.playWhenReady)
            presenter.onProgressChanged(player.currentPosition)
            presenter.onLoadingChanged(player.bufferedPosition <= player.currentPosition)
            // The end is reported only after preparation, when the position has reached the
            // duration and the state is ENDED. Clearing prepared blocks a second report until a
            // new timeline arrives.
            if (prepared && player.currentPosition >= player.duration && playbackState == Player.STATE_ENDED) {
                presenter.onVideoEnd()
                prepared = false
            }
            videoCenterControl.setPlayPauseButton(player.playWhenReady)
        }

        override fun onTimelineChanged(timeline: Timeline, reason: Int) {
            // ExoPlayer gives a negative duration while it is unknown, so preparation is reported
            // on the first timeline with a real duration.
            if (!prepared && player.duration >= 0) {
                presenter.onVideoPrepared()
                prepared = true
            }
        }

        override fun onPlayerError(error: ExoPlaybackException) {
            presenter.onPlayError(error)
        }
    }

    /**
     * Frame-mode listener with the same logic as playerEventListener. It uses its own
     * framePrepared flag and updates the frame center bar.
     */
    private val framePlayerEventListener = object : Player.EventListener {

        override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
            presenter.onPlayStateChanged(player.playWhenReady)
            presenter.onProgressChanged(player.currentPosition)
            presenter.onLoadingChanged(player.bufferedPosition <= player.currentPosition)
            if (framePrepared && player.currentPosition >= player.duration && playbackState == Player.STATE_ENDED) {
                presenter.onVideoEnd()
                framePrepared = false
            }
            root.findViewById<FramePlayerControlCenterBarView>(R.id.frame_video_center_control)
                .setPlayPauseButton(player.playWhenReady)
        }

        override fun onTimelineChanged(timeline: Timeline, reason: Int) {
            if (!framePrepared && player.duration >= 0) {
                presenter.onVideoPrepared()
                framePrepared = true
            }
        }

        override fun onPlayerError(error: ExoPlaybackException) {
            presenter.onPlayError(error)
        }
    }

    /**
     * SimpleExoPlayer's video changes listener
     */
    private val videoListener = object : VideoListener {
        // Runs the pending resume action once. Clearing it afterwards keeps it from running again
        // on later first frames, such as after a new source.
        override fun onRenderedFirstFrame() {
            resumeRunnable?.run {
                run()
                resumeRunnable = null
            }
        }
    }

    /**
     * Frame-mode counterpart that uses frameResumeRunnable.
     */
    private val frameVideoListener = object : VideoListener {
        override fun onRenderedFirstFrame() {
            frameResumeRunnable?.run {
                run()
                frameResumeRunnable = null
            }
        }
    }

    /**
     * Handles full-screen gestures. A down more than 300 ms after the previous up is a single tap
     * and goes to the presenter. A quicker down is a double tap: it hides the controls and seeks
     * back or forward depending on the side. A vertical move past 20 dp sets the volume. The
     * listener always consumes the event.
     */
    var mainTouchListener: View.OnTouchListener = View.OnTouchListener { _, event ->
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                currentTouchTime = System.currentTimeMillis()
                // For example, with the previous up at 1000 ms, a down at 1250 is not greater than
                // 1300, so it seeks. A down at 1400 is treated as a single tap.
                if (currentTouchTime > initTouchTime + 300) {
                    presenter?.onVideoClick()
                } else {
                    hideControlsWithoutAnim()
                    // The x position is converted to dp before the helper decides the side. Any
                    // area other than LEFT or RIGHT does nothing.
                    when (detectClickArea(pxToDp(event.x.toInt()))) {
                        ScreenArea.LEFT -> videoCenterControl.seekPrevDoubleTap(ScreenArea.LEFT)
                        ScreenArea.RIGHT -> videoCenterControl.seekForwardDoubleTap(ScreenArea.RIGHT)
                        else -> {
                        }
                    }
                }
                // Each down records its y and the current volume, so a later move is measured from
                // this point.
                initY = event.y
                audioManager?.let {
                    initVolume = it.getStreamVolume(AudioManager.STREAM_MUSIC)
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // Lifting the finger starts the volume bar fade towards 0.
                with(volumeControlAnimation) {
                    setFloatValues(animatedValue as Float, 0f)
                    start()
                }
                initTouchTime = System.currentTimeMillis()
                lastTouchTime = System.currentTimeMillis()
            }
            MotionEvent.ACTION_MOVE -> {
                val scrollYRaw = event.y
                // Vertical movement under 20 dp is ignored, so ordinary taps do not change the
                // volume.
                if (Math.abs(initY - scrollYRaw) > dpToPx(20f)) {
                    // Distance swiped up as a fraction of half the root height. For example, a
                    // 2000 px root gives 1000 px, and a 300 px upward swipe gives 0.3. A downward
                    // swipe gives a negative value.
                    val newAbsDeltaY = (initY - scrollYRaw) / getVolumeSwipeHeight()
                    root.findViewById<PlayerControlVolumeBarView>(R.id.video_volume_control).visible()
                    // The new level is the swipe fraction plus the starting fraction. For example,
                    // 0.3 + 5/15 = 0.633, and times a maximum of 15 this is 9.5, which toInt
                    // truncates to 9.
                    audioManager?.let { audioManager ->
                        val newVolume =
                            newAbsDeltaY + initVolume.toFloat() / audioManager.getStreamMaxVolume(
                                AudioManager.STREAM_MUSIC
                            ).toFloat()
                        audioManager.setStreamVolume(
                            AudioManager.STREAM_MUSIC,
                            (newVolume * audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC).toFloat()).toInt(),
                            0
                        )
                        // The indicator reads the level back from the system after setStreamVolume
                        // rather than using the computed value.
                        val volumePercentage =
                            root.findViewById<PlayerControlVolumeBarView>(R.id.video_volume_control).getCurrentVolumePercentage(audioManager)
                        root.findViewById<PlayerControlVolumeBarView>(R.id.video_volume_control).setupVolumeIndicator(volumePercentage)
                        root.findViewById<PlayerControlVolumeBarView>(R.id.video_volume_control).setVolumeLevel(volumePercentage)
                        root.findViewById<PlayerControlVolumeBarView>(R.id.video_volume_control).currentVolumeState =
                            root.findViewById<PlayerControlVolumeBarView>(R.id.video_volume_control).getVolumeState(
                                volumePercentage
                            )
                    }
                }
            }
        }
        true
    }

    /**
     * Handles frame-mode gestures with the same single and double tap timing as mainTouchListener,
     * using the frame fields. It records the start point and volume on down, but it has no move
     * branch, so swiping does not change the volume in frame mode.
     */
    var frameMainTouchListener: View.OnTouchListener = View.OnTouchListener { _, event ->
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                frameCurrentTouchTime = System.currentTimeMillis()
                // Same 300 ms double-tap window, measured from frameInitTouchTime.
                if (frameCurrentTouchTime > frameInitTouchTime + 300) {
                    presenter?.onVideoClick()
                } else {
                    frameHideControlsWithoutAnim()
                    when (frameDetectClickArea(pxToDp(event.x.toInt()))) {
                        ScreenArea.LEFT -> root.findViewById<FramePlayerControlCenterBarView>(R.id.frame_video_center_control).seekPrevDoubleTap(
                            ScreenArea.LEFT
                        )
                        ScreenArea.RIGHT -> root.findViewById<FramePlayerControlCenterBarView>(R.id.frame_video_center_control).seekForwardDoubleTap(
                            ScreenArea.RIGHT
                        )
                        else -> {
                        }
                    }
                }
                frameInitY = event.y
                frameAudioManager?.let {
                    frameInitVolume = it.getStreamVolume(AudioManager.STREAM_MUSIC)
                }
            }
            // No volume bar fades here, so an up only records the times.
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                frameInitTouchTime = System.currentTimeMillis()
                frameLastTouchTime = System.currentTimeMillis()
            }
        }
        true
    }

    /**
     * Wires both layouts once: frame-mode controls first, then the full-screen ones, with each
     * bottom bar, center bar and listener attached to the same player. It ends by switching to
     * frame mode without animation, so the screen opens framed with the player on
     * frame_video_view.
     */
    override fun bindView(view: View) {
        // The flag is set before the presenter call, so routing already targets full-screen
        // controls when the presenter reacts.
        frameMinimize.setOnClickListener {
            isFullScreen = true
            presenter.toFullScreen()
        }
        view.findViewById<RewindInfinityView>(R.id.frame_seek_forward_sh)
            .icon = R.drawable.ic_play_triangle_frame
        view.findViewById<RewindInfinityView>(R.id.frame_seek_prev_sh)
            .icon = R.drawable.ic_play_triangle_frame
        frameToolbar.setOnMenuItemClickListener { onMenuItemSelected(it) }
        // Haptics fire before the presenter handles the like.
        root.findViewById<AppCompatTextView>(R.id.frame_likes).setOnClickListener {
            hapticsService.trigger(root.findViewById<AppCompatTextView>(R.id.frame_likes))
            presenter.onLikeClick()
        }
        root.findViewById<AppCompatTextView>(R.id.frame_comments).setOnClickListener {
            presenter.onCommentsClick()
        }
        root.findViewById<ElberexImageView>(R.id.frame_material_image).setOnClickListener {
            presenter.onMaterialImageClick()
        }
        // Inflates getMenuResourceId into the frame toolbar.
        inflateMenu(getMenuResourceId())
        root.findViewById<RecyclerView>(R.id.frame_tags_list).adapter = frameTagsAdapter
        // The flow layout wraps tag chips onto new lines aligned left, with auto-measure so the
        // list sizes itself to its chips.
        root.findViewById<RecyclerView>(R.id.frame_tags_list).layoutManager =
            FlowLayoutManager().apply {
                setAlignment(Alignment.LEFT)
                setAutoMeasureEnabled(true)
            }

        // Frame-mode volume keys arrive through this manager. The AudioManager is fetched right
        // after, so volumeChanged can adjust the stream.
        frameVolumeStateChangeManager.addListener(this)
        frameAudioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        root.findViewById<FramePlayerControlBottomBarView>(R.id.frame_video_bottom_control)
            .setPlayer(player)
        root.findViewById<FramePlayerControlBottomBarView>(R.id.frame_video_bottom_control)
            .setOnClickListener(frameBottomControlClickListener)
        root.findViewById<FramePlayerControlBottomBarView>(R.id.frame_video_bottom_control)
            .setOnProgressChangeListener(bottomControlProgressChangeListener)
        root.findViewById<FramePlayerControlCenterBarView>(R.id.frame_video_center_control)
            .setPlayerControlCenterBarHandler(framePlayerControlCenterBarClickListener)
        root.findViewById<FramePlayerControlCenterBarView>(R.id.frame_video_center_control)
            .setPlayer(player)
        player.addListener(framePlayerEventListener)
        player.playWhenReady = true
        player.addVideoListener(frameVideoListener)
        root.findViewById<FrameLayout>(R.id.frame_main_container)
            .setOnTouchListener(frameMainTouchListener)
        frameToolbar.setNavigationOnClickListener { presenter.back() }
        frameToolbar.setOnMenuItemClickListener { onMenuItemSelected(it) }

        volumeStateChangeManager.addListener(this)
        audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        // video_view gets the player only during setup. It is detached again below when frame mode
        // takes over.
        view.findViewById<PlayerView>(R.id.video_view).player = player
        root.findViewById<PlayerControlBottomBarView>(R.id.video_bottom_control)
            .setPlayer(player)
        root.findViewById<PlayerControlBottomBarView>(R.id.video_bottom_control)
            .setOnClickListener(bottomControlClickListener)
        root.findViewById<PlayerControlBottomBarView>(R.id.video_bottom_control)
            .setOnProgressChangeListener(bottomControlProgressChangeListener)
        videoCenterControl.setPlayerControlCenterBarHandler(playerControlCenterBarClickListener)
        videoCenterControl.setPlayer(player)
        player.addListener(playerEventListener)
        player.playWhenReady = true
        player.addVideoListener(videoListener)
        root.findViewById<FrameLayout>(R.id.main_container).setOnTouchListener(mainTouchListener)
        toolbar.setNavigationOnClickListener { presenter.back() }
        // The full-screen toolbar has its own favorite menu, so the favorite icon methods update
        // both toolbars.
        toolbar.inflateMenu(com.elberex.core.R.menu.menu_favorite_discover)
        toolbar.setOnMenuItemClickListener { onMenuItemSelected(it) }
        minimize.visible()
        minimize.setOnClickListener { presenter.toFrame() }

        // Start in frame mode.
        isFullScreen = false
        // These steps mirror toFrame without the translation animation. The player is detached
        // from video_view before being attached to frame_video_view, so only one PlayerView shows
        // it.
        frameShowControlsWithoutAnim()
        root.findViewById<PlayerView>(R.id.video_view).player = null
        root.findViewById<PlayerView>(R.id.frame_video_view).player = player
        // Both speed labels are synced from currentSpeed.
        setSpeedText(currentSpeed)
        frameSetSpeedText(currentSpeed)
        // Clearing the full-screen window flag lets the status bar show in frame mode.
        activity.window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        player.playWhenReady = true
        root.findViewById<LinearLayout>(R.id.frame_video_content).visible()
        root.findViewById<FrameLayout>(R.id.full_video_content).gone()
    }

    private fun inflateMenu(menuResId: Int) {
        frameToolbar.inflateMenu(menuResId)
    }

    override fun getLayoutId(): Int {
        return R.layout.screen_material_details
    }

    /**
     * Only the favorite item does anything: it triggers haptics and passes the tap to the
     * presenter. True is returned for every item, marking it handled.
     */
    override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
        if (menuItem.itemId == R.id.favorite) {
            hapticsService.trigger(root)
            presenter.onFavoriteClick()
        }
        return true
    }

    /**
     * Displays the active version of the icon for the favorite button.
     */
    fun setFavoriteIconActive() {
        // The frame toolbar gets a tinted active drawable, and the full-screen toolbar a plain
        // active drawable.
        frameToolbar.menu?.findItem(R.id.favorite)?.let { item ->
            item.icon = tint(this, R.drawable.ic_bookmark_active, R.color.favoriteActive)
        }
        toolbar.menu.findItem(R.id.favorite)?.let { item ->
            item.setIcon(R.drawable.ic_bookmark_active)
        }

    }

    /**
     * Displays the default version of the icon for the favorite button.
     */
    fun showFavoriteIconDefault() {
        // Reverts both toolbars: the frame icon is tinted with the navigation element color, and
        // the full-screen icon becomes the light drawable.
        frameToolbar.menu?.findItem(R.id.favorite)?.let { item ->
            item.icon = tint(this, R.drawable.ic_bookmark, R.color.navBarElement)
        }
        toolbar.menu?.findItem(R.id.favorite)?.let { item ->
            item.setIcon(R.drawable.ic_bookmark_light)
        }

    }

    /**
     * Displays that the material has been added to favorites message.
     */
    fun showFavoriteAddedMessage() {
        FavoriteAddedSnackBar(root)
    }

    /**
     * Displays that the material has been removed from favorites message.
     */
    fun showFavoriteRemovedMessage() {
        FavoriteRemovedSnackBar(root).show()
    }

    /**
     * Displays the title in the frame toolbar.
     */
    fun frameSetToolbarTitle(name: String?) {
        // A null name clears the title.
        frameToolbar.title = name

    }

    /**
     * Displays information about the material in the tile description.
     * @param material Material object.
     * @param tags Tags of material object.
     * @param isVideo Whether the material is a video.
     */
    fun setMaterialInfo(material: DiscoverBean, tags: List<ComponentData>?, isVideo: Boolean) {
        // Description and tags are drawn first, then likes, views and comments, all through
        // framePlayerHelper.
        updateDescription(material, tags, isVideo)
        updateLikes(material)
        updateViews(material)
        updateComment(material)
    }

    /**
     * Displays error toast when connecting to the Internet.
     */
    fun showErrorNetworkToast() {
        Notifier.notify(
            root,
            R.string.common_internet_connect_error_alert_text,
            Notifier.Length.LONG
        )
    }

    /**
     * Update tile description.
     * @param fullMaterial Material object.
     * @param tags Tags of material object.
     * @param isVideo Whether the material is a video.
     */
    private fun updateDescription(
        fullMaterial: DiscoverBean,
        tags: List<ComponentData>?,
        isVideo: Boolean
    ) {
        // Null tags leave the chips already shown unchanged.
        tags?.let { frameTagsAdapter.set(it) }
        framePlayerHelper.updateDescription(fullMaterial, isVideo)
    }

    /**
     * Update comments for material object.
     * @param bean Material object.
     */
    private fun updateComment(bean: DiscoverBean) = framePlayerHelper.updateComment(bean)

    /**
     * Hide controls without animations.
     */
    fun frameHideControlsWithoutAnim() = framePlayerHelper.frameHideControlsWithoutAnim()

    /**
     * Show controls without animations.
     */
    fun frameShowControlsWithoutAnim() = framePlayerHelper.frameShowControlsWithoutAnim()

    /**
     * Make controls visible.
     */
    fun frameVisibleControls() = framePlayerHelper.frameVisibleControls()

    /**
     * Update views count for material object.
     * @param bean Material object.
     */
    private fun updateViews(bean: DiscoverBean) = framePlayerHelper.updateViews(bean)

    /**
     * Update likes for material object.
     * @param bean Material object.
     */
    fun updateLikes(bean: DiscoverBean) {
        framePlayerHelper.updateLikes(bean)
    }

    /**
     * Show right shadows.
     */
    fun frameShowShadowForward() = framePlayerHelper.frameShowShadowForward()

    /**
     * Hide right shadows.
     */
    fun frameHideShadowForward() = framePlayerHelper.frameHideShadowForward()

    /**
     * Show left shadows.
     */
    fun frameShowShadowPrev() = framePlayerHelper.frameShowShadowPrev()

    /**
     * Hide left shadows.
     */
    fun frameHideShadowPrev() = framePlayerHelper.frameHideShadowPrev()

    /**
     * Make left parts of the screen visible.
     */
    fun frameShowButtonPrev() = framePlayerHelper.frameShowButtonPrev()

    /**
     * Make right parts of the screen visible.
     */
    fun frameShowButtonForward() = framePlayerHelper.frameShowButtonForward()

    /**
     * Make left parts of the screen invisible.
     */
    fun frameHideButtonPrev() = framePlayerHelper.frameHideButtonPrev()

    /**
     * Make right parts of the screen invisible.
     */
    fun frameHideButtonForward() = framePlayerHelper.frameHideButtonForward()

    /**
     * Called when the fragment hides.
     */
    override fun hided() {
        // Clears the full-screen flag, so the window does not stay full-screen after this screen
        // is hidden.
        super.hided()
        activity.window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
    }

    /**
     * Fades in the progress of the active player.
     */
    override fun fadeInProgress() {
        // Only the controls of the visible layout fade.
        if (isFullScreen) {
            videoCenterControl.fadeInProgress()
        } else {
            root.findViewById<FramePlayerControlCenterBarView>(R.id.frame_video_center_control).fadeInProgress()
        }
    }

    /**
     * Fades out the progress of the active player.
     */
    override fun fadeOutProgress() {
        if (isFullScreen) {
            videoCenterControl.fadeOutProgress()
        } else {
            root.findViewById<FramePlayerControlCenterBarView>(R.id.frame_video_center_control).fadeOutProgress()
        }
    }

    /**
     * Stops listening to volume changes and releases the player.
     */
    override fun destroy() {
        // Base cleanup runs first. After release this player cannot be prepared again.
        super.destroy()
        frameVolumeStateChangeManager.removeListener(this)
        volumeStateChangeManager.removeListener(this)
        // The player is released after both volume listeners are removed.
        player.release()
    }

    /**
     * Detect on what part of the screen a click was made relative to the playback buttons.
     * @param x coordinate click.
     */
    fun frameDetectClickArea(x: Float) = framePlayerHelper.frameDetectClickArea(x)

    /**
     * Runs controllers hide animation.
     */
    fun frameHideControls() {
        // Animates from wherever the control fade currently stands towards 0, so reversing a
        // half-finished show does not jump. For example, at 0.6 it runs from 0.6 to 0.
        with(framePlayerHelper.frameControlAnimation) {
            setFloatValues(animatedValue as Float, 0f)
            start()
        }
    }

    /**
     * Runs controllers coming in to view animation.
     */
    fun frameShowControls() {
        // Uses the same animator towards 1, for example from 0.2 to 1.
        with(framePlayerHelper.frameControlAnimation) {
            setFloatValues(animatedValue as Float, 1f)
            start()
        }
    }

    /**
     * Set text, designated that screen shows a video in SD.
     */
    fun frameSetSd() {
        framePlayerHelper.frameSetSd()
    }

    /**
     * Set text, designated that screen shows a video in HD.
     */
    fun frameSetHd() {
        framePlayerHelper.frameSetHd()
    }

    /**
     * Sets the text for displaying the playback speed.
     * @param speed playback speed.
     */
    fun frameSetSpeedText(speed: String) {
        framePlayerHelper.frameSetSpeedText(speed)
    }

    /**
     * Shows the video quality controls.
     */
    fun frameShowQualityToggle() {
        framePlayerHelper.frameShowQualityToggle()
    }

    /**
     * Hides the video quality controls.
     */
    fun frameHideQualityToggle() {
        framePlayerHelper.frameHideQualityToggle()
    }

    /**
     * Shows a warning that the video cannot be played due to the lack of the Internet.
     */
    fun frameShowUnableToPlayAlert() {
        // Once created, the field stays set and the OK handler only dismisses the dialog, so later
        // calls return here and the alert appears at most once.
        if (frameDialogNetworkGone != null) {
            return
        }
        // The dialog is not cancelable, so the user must press OK, which notifies the presenter
        // before dismissing.
        frameDialogNetworkGone =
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

    /**
     * Hides the video buffering indicator.
     */
    fun frameHideBuffering() {
        framePlayerHelper.frameHideBuffering()
    }

    /**
     * Shows the video buffering indicator.
     */
    fun frameShowBuffering() {
        framePlayerHelper.frameShowBuffering()
    }

    /**
     * Displays bottom sheet to select the quality of the played video.
     */
    fun showChooserQualityBottomSheet(currentQuality: Quality) {
        // A new dialog replaces any previous reference, and hideBottomSheet dismisses the one
        // stored here.
        bottomSheetDialog = BottomSheetDialog(root.context, R.style.BottomSheetDialogRoundGray)
        val adapter = QualityPlayerAdapter(presenter)
        val dialog = LayoutInflater.from(root.context)
            .inflate(R.layout.dialog_player_chooser, root as ViewGroup, false)
        dialog.findViewById<TextView>(R.id.title).text =
            context.resources.getText(R.string.common_quality_text)

        with(dialog.findViewById<RecyclerView>(R.id.list)) {
            this.adapter = adapter
            layoutManager =
                LinearLayoutManager(this@DiscoverMaterialDetailsView.context, RecyclerView.VERTICAL, false)
        }

        // Two options, HD then SD. Only the one equal to currentQuality gets IsSelectedComponent.
        val list = ArrayList<ComponentData>()

        val hdItem = ComponentData().apply {
            +TitleComponent(string(context, R.string.learn_video_hd))
            +HdQualityComponent
            if (currentQuality == Quality.HD) {
                +IsSelectedComponent
            }
        }
        list.add(hdItem)

        val sdItem = ComponentData().apply {
            +TitleComponent(string(context, R.string.learn_video_sd))
            +SdQualityComponent
            if (currentQuality == Quality.SD) {
                +IsSelectedComponent
            }
        }
        list.add(sdItem)

        adapter.setItems(list)

        // The content must be set before reading the parent, because BottomSheetBehavior.from
        // needs the sheet container that setContentView places the view in.
        bottomSheetDialog?.setContentView(dialog)
        val behavior =
            BottomSheetBehavior.from(dialog.parent as View)
        // The show listener receives both the behavior and the inflated view.
        bottomSheetDialog?.setOnShowListener(
            DiscoverMaterialDetailsViewShowChooserQualityBottomSheetClosure3(
                behavior,
                dialog
            )
        )
        bottomSheetDialog?.show()
    }

    /**
     * Method of changing the playback speed in a bottom sheet.
     * @param item Option object of selected speed.
     */
    fun frameChangeSpeed(item: ComponentData) {
        // Maps the chosen title to a rate; for example, 1,25× gives 1.25f and stores that label.
        // An unknown or missing title plays at 1f and leaves currentSpeed as it was.
        val speed = when ((item.data[TitleComponent::class.java] as? TitleComponent)?.title) {
            "0,5×" -> {
                currentSpeed = "0,5×"
                0.5f
            }
            "0,75×" -> {
                currentSpeed = "0,75×"
                0.75f
            }
            "1×" -> {
                currentSpeed = "1×"
                1f
            }
            "1,25×" -> {
                currentSpeed = "1,25×"
                1.25f
            }
            "1,5×" -> {
                currentSpeed = "1,5×"
                1.5f
            }
            "1,75×" -> {
                currentSpeed = "1,75×"
                1.75f
            }
            "2×" -> {
                currentSpeed = "2×"
                2f
            }
            else -> 1f
        }
        // The title updates only the frame label. The full-screen label is synced from
        // currentSpeed when the mode changes.
        val param = PlaybackParameters(speed)
        (item.data[TitleComponent::class.java] as? TitleComponent)?.title?.let {
            frameSetSpeedText(it)
        }

        player.playbackParameters = param
        // Closing the sheet also clears bottomSheetDialog.
        hideBottomSheet()
    }

    /**
     * Method of changing the video quality in a bottom sheet.
     * @param item Option object of selected quality.
     */
    fun frameChangeQuality(item: ComponentData) {
        // The presenter applies the quality, and the view only closes the sheet.
        presenter.onQualityChanged(item)
        hideBottomSheet()
    }

    /**
     * Returns the duration of the video.
     */
    fun getDuration(): Long {
        // Negative while the duration is unknown, since ExoPlayer reports an unset time that way.
        return player.duration
    }

    /**
     * This method switches the view of the player to full-screen mode.
     */
    fun toFullScreen() {
        // The flag is set first so volume and fade routing switch at once. The player is then
        // detached from frame_video_view and attached to video_view, the speed labels are synced,
        // the window goes full-screen and the appearance animation runs.
        isFullScreen = true
        showControlsWithoutAnim()
        root.findViewById<PlayerView>(R.id.frame_video_view).player = null
        root.findViewById<PlayerView>(R.id.video_view).player = player
        setSpeedText(currentSpeed)
        frameSetSpeedText(currentSpeed)
        activity.window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        fullScreenPlayerHelper.animationAppearance.start()
        // Moves the frame video layout down by half the difference between its container height
        // and the video height. For example, 800 px and 300 px give 400 - 150 = 250 px, with
        // integer division done before conversion to float.
        root.findViewById<ConstraintLayout>(R.id.frame_video_layout).animate()
            .apply {
                translationY(
                    (root.findViewById<LinearLayout>(R.id.frame_video_content).height / 2 -
                            root.findViewById<PlayerView>(R.id.frame_video_view).height / 2).toFloat()
                )
                duration = ANIM_DURATION_TO_FROM_FRAME
                // Clears the listener left by toFrame on the same view animator, so its shadow
                // callbacks do not run during this animation.
                setListener(null)
            }
            .start()
    }

    /**
     * Method for switching the view of the player to frame mode.
     */
    fun toFrame() {
        // Reverses toFullScreen: it resets the flag, shows the frame controls, moves the player
        // back to frame_video_view, syncs the labels and clears the full-screen flag.
        isFullScreen = false
        frameShowControlsWithoutAnim()
        root.findViewById<PlayerView>(R.id.video_view).player = null
        root.findViewById<PlayerView>(R.id.frame_video_view).player = player
        setSpeedText(currentSpeed)
        frameSetSpeedText(currentSpeed)
        activity.window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        // Slides back to 0 over 350 ms. shadow_transition is shown when the animation starts and
        // removed when it ends.
        root.findViewById<ConstraintLayout>(R.id.frame_video_layout).animate()
            .apply {
                translationY(0f)
                duration = ANIM_DURATION_TO_FROM_FRAME
                setListener(object : Animator.AnimatorListener {
                    override fun onAnimationRepeat(animation: Animator?) {

                    }

                    override fun onAnimationEnd(animation: Animator?) {
                        root.findViewById<View>(R.id.shadow_transition).gone()
                    }

                    override fun onAnimationCancel(animation: Animator?) {
                    }

                    override fun onAnimationStart(animation: Animator?) {
                        root.findViewById<View>(R.id.shadow_transition).visible()
                    }
                })
            }
            .start()
        // The frame content is shown and the full-screen container removed right after the
        // animation starts, not when it ends.
        root.findViewById<LinearLayout>(R.id.frame_video_content).visible()
        root.findViewById<FrameLayout>(R.id.full_video_content).gone()
    }

    /**
     * Expands all controllers.
     */
    fun visibleControls() = fullScreenPlayerHelper.visibleControls()

    /**
     * Shows the right shadow.
     */
    fun showShadowForward() = fullScreenPlayerHelper.showShadowForward()

    /**
     * Hides the right shadow.
     */
    fun hideShadowForward() = fullScreenPlayerHelper.hideShadowForward()

    /**
     * Shows the left shadow.
     */
    fun showShadowPrev() = fullScreenPlayerHelper.showShadowPrev()

    /**
     * Hides the left shadow.
     */
    fun hideShadowPrev() = fullScreenPlayerHelper.hideShadowPrev()

    /**
     * Shows the rewind-back player control button.
     */
    fun showButtonPrev() = fullScreenPlayerHelper.showButtonPrev()


    /**
     * Shows the forward player control button.
     */
    fun showButtonForward() = fullScreenPlayerHelper.showButtonForward()


    /**
     * Hides the rewind-back player control button.
     */
    fun hideButtonPrev() = fullScreenPlayerHelper.hideButtonPrev()


    /**
     * Hides the forward player control button.
     */
    fun hideButtonForward() = fullScreenPlayerHelper.hideButtonForward()

    /**
     * Prepares the player with the given video.
     * @param path video path
     */
    fun setSource(path: String) {
        // Builds a data source for a single progressive file, with a user agent based on the
        // package name.
        val dataSourceFactory = DefaultDataSourceFactory(
            context,
            Util.getUserAgent(context, context.packageName)
        )
        val mediaSource =
            ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(Uri.parse(path))
        // Prepares without resetting position or state, then holds playback until play is called.
        // Clearing prepared makes the next timeline with a real duration report the new video as
        // prepared.
        player.prepare(mediaSource, false, false)
        player.playWhenReady = false
        prepared = false
    }

    /**
     * Resume player.
     */
    fun play() {
        player.playWhenReady = true
    }

    /**
     * Pause player.
     */
    fun pause() {
        // The window is remembered so applySeekTo can later seek inside the same item.
        resumeWindow = player.currentWindowIndex
        player.playWhenReady = false
    }

    /**
     * Returns the volume control area.
     */
    fun getVolumeSwipeHeight() = (root.height / 2f)

    /**
     * Detect which part of the video the click was made.
     * @param x Coordinates of click
     */
    fun detectClickArea(x: Float) = fullScreenPlayerHelper.detectClickArea(x)

    /**
     * Hides controllers without animations.
     */
    fun hideControlsWithoutAnim() = fullScreenPlayerHelper.hideControlsWithoutAnim()

    /**
     * Displays controllers without animations.
     */
    fun showControlsWithoutAnim() = fullScreenPlayerHelper.showControlsWithoutAnim()

    /**
     * Runs controllers hide animation.
     */
    fun hideControls() {
        // Fades the full-screen controls from their current value to 0, for example from 0.7 to 0,
        // so an interrupted fade continues without a jump.
        with(fullScreenPlayerHelper.controlAnimation) {
            setFloatValues(animatedValue as Float, 0f)
            start()
        }
    }

    /**
     * Runs controllers coming in to view animation.
     */
    fun showControls() {
        // Same animator towards 1, starting from its current value.
        with(fullScreenPlayerHelper.controlAnimation) {
            setFloatValues(animatedValue as Float, 1f)
            start()
        }
    }

    /**
     * Set text, designated that screen shows a video in SD.
     */
    fun setSd() = fullScreenPlayerHelper.setSd()


    /**
     * Set text, designated that screen shows a video in HD.
     */
    fun setHd() = fullScreenPlayerHelper.setHd()


    /**
     * Sets the text for displaying the playback speed.
     * @param speed playback speed.
     */
    fun setSpeedText(speed: String) = fullScreenPlayerHelper.setSpeedText(speed)


    /**
     * Shows the video quality controls.
     */
    fun showQualityToggle() = fullScreenPlayerHelper.showQualityToggle()


    /**
     * Hides the video quality controls.
     */
    fun hideQualityToggle() = fullScreenPlayerHelper.hideQualityToggle()


    /**
     * Seeks inside the window saved by pause, or window 0 if pause was never called.
     */
    fun applySeekTo(timeMs: Long) {
        player.seekTo(resumeWindow, timeMs)
    }

    /**
     * Shows a warning that the video cannot be played.
     */
    fun showUnableToPlayAlert() {
        // Guarded like frameShowUnableToPlayAlert: once created, the field stays set, so this
        // alert appears at most once per view.
        if (dialogNetworkGone != null) {
            return
        }
        dialogNetworkGone =
            MaterialAlertDialogBuilder(context)
                .setMessage(com.elberex.core.R.string.learn_video_unble_play_err_alert_title)
                .setPositiveButton(
                    android.R.string.ok
                ) { di, _ ->
                    presenter.onAlertDialogNetworkGone()
                    di.dismiss()
                }
                .setCancelable(false)
                .show()
    }

    /**
     * Hides the video buffering indicator.
     */
    fun hideBuffering() {
        // Full-screen buffering is drawn by the bottom bar directly rather than through the
        // helper.
        root.findViewById<PlayerControlBottomBarView>(R.id.video_bottom_control).showBuffering(false)
    }

    /**
     * Shows the video buffering indicator.
     */
    fun showBuffering() {
        root.findViewById<PlayerControlBottomBarView>(R.id.video_bottom_control).showBuffering(true)
    }

    /**
     * Displays the title in the full-screen video toolbar.
     */
    fun fullScreenSetToolbarTitle(title: String?) {
        toolbar.title = title
    }

    /**
     * Displays bottom sheet to select the playback speed of the video.
     */
    fun fullScreenShowChooserSpeedBottomSheet() {
        // Uses the same sheet layout as the quality chooser, filled with seven speeds from 0,5× to
        // 2×.
        bottomSheetDialog =
            BottomSheetDialog(root.context, com.elberex.core.R.style.BottomSheetDialogRoundGray)
        val adapter = SpeedPlayerAdapter(presenter)
        val dialog = LayoutInflater.from(root.context)
            .inflate(com.elberex.core.R.layout.dialog_player_chooser, root as ViewGroup, false)
        dialog.findViewById<TextView>(com.elberex.core.R.id.title).text =
            context.resources.getText(com.elberex.core.R.string.common_speed_text)

        with(dialog.findViewById<RecyclerView>(com.elberex.core.R.id.list)) {
            this.adapter = adapter
            layoutManager =
                LinearLayoutManager(this@DiscoverMaterialDetailsView.context, RecyclerView.VERTICAL, false)
        }

        val list = ArrayList<ComponentData>()

        // Each title is the exact label the speed methods match. The one equal to currentSpeed is
        // marked selected, and if currentSpeed matches none of them, no item is marked.
        val item1 = ComponentData().apply {
            +TitleComponent("0,5×")
            if (currentSpeed == "0,5×") {
                +IsSelectedComponent
            }
        }
        list.add(item1)

        val item2 = ComponentData().apply {
            +TitleComponent("0,75×")
            if (currentSpeed == "0,75×") {
                +IsSelectedComponent
            }
        }
        list.add(item2)

        val item3 = ComponentData().apply {
            +TitleComponent("1×")
            if (currentSpeed == "1×") {
                +IsSelectedComponent
            }
        }
        list.add(item3)

        val item4 = ComponentData().apply {
            +TitleComponent("1,25×")
            if (currentSpeed == "1,25×") {
                +IsSelectedComponent
            }
        }
        list.add(item4)

        val item5 = ComponentData().apply {
            +TitleComponent("1,5×")
            if (currentSpeed == "1,5×") {
                +IsSelectedComponent
            }
        }
        list.add(item5)

        val item6 = ComponentData().apply {
            +TitleComponent("1,75×")
            if (currentSpeed == "1,75×") {
                +IsSelectedComponent
            }
        }
        list.add(item6)

        val item7 = ComponentData().apply {
            +TitleComponent("2×")
            if (currentSpeed == "2×") {
                +IsSelectedComponent
            }
        }
        list.add(item7)

        adapter.setItems(list)
        // The content view is set before BottomSheetBehavior.from reads its parent.
        bottomSheetDialog?.setContentView(dialog)
        val behavior =
            BottomSheetBehavior.from(dialog.parent as View)
        bottomSheetDialog?.setOnShowListener(
            DiscoverMaterialDetailsViewFullScreenShowChooserSpeedBottomSheetClosure8(
                behavior,
                dialog
            )
        )
        bottomSheetDialog?.show()
    }

    /**
     * Hides the open bottom sheet.
     */
    fun hideBottomSheet() {
        // Nulling the field leaves a later call nothing to dismiss.
        bottomSheetDialog?.dismiss()
        bottomSheetDialog = null
    }

    /**
     * Method of changing the playback speed in a bottom sheet.
     * @param item Option object of selected speed.
     */
    fun fullScreenChangeSpeed(item: ComponentData) {
        // Full-screen version of frameChangeSpeed. The mapping is the same, but only the
        // full-screen label is updated from the title.
        val speed = when ((item.data[TitleComponent::class.java] as? TitleComponent)?.title) {
            "0,5×" -> {
                currentSpeed = "0,5×"
                0.5f
            }
            "0,75×" -> {
                currentSpeed = "0,75×"
                0.75f
            }
            "1×" -> {
                currentSpeed = "1×"
                1f
            }
            "1,25×" -> {
                currentSpeed = "1,25×"
                1.25f
            }
            "1,5×" -> {
                currentSpeed = "1,5×"
                1.5f
            }
            "1,75×" -> {
                currentSpeed = "1,75×"
                1.75f
            }
            "2×" -> {
                currentSpeed = "2×"
                2f
            }
            else -> 1f
        }
        val param = PlaybackParameters(speed)
        (item.data[TitleComponent::class.java] as? TitleComponent)?.title?.let {
            setSpeedText(it)
        }

        // The rate is set on the shared player, so it holds in both layouts.
        player.playbackParameters = param
        hideBottomSheet()
    }

    /**
     * Method of changing the video quality in a bottom sheet.
     * @param item Option object of selected quality.
     */
    fun changeQuality(item: ComponentData) {
        // Handles the full-screen sheet the same way frameChangeQuality handles the frame one.
        presenter.onQualityChanged(item)
        hideBottomSheet()
    }

    /**
     * Shows alert with options for video quality selection.
     *
     * @param currentQuality Selected quality.
     */
    fun showQualityDialog(currentQuality: Quality) {

        // Offers the quality other than the current one. For example, with HD current, the message
        // is formatted with HD then SD; the positive button watches in SD and accepts Quality.SD,
        // and the negative button keeps HD.
        val sd = context.getString(com.elberex.core.R.string.learn_video_sd)
        val hd = context.getString(com.elberex.core.R.string.learn_video_hd)
        val currentQualityTitle = if (currentQuality == Quality.HD) hd else sd
        val selectedQualityTitle = if (currentQuality == Quality.HD) sd else hd
        val newQuality = if (currentQuality == Quality.HD) Quality.SD else Quality.HD

        // The dialog is not cancelable, so one of the two buttons must be pressed, and each of
        // them clears qualityDialog.
        qualityDialog = MaterialAlertDialogBuilder(context).setCancelable(false)
            .setMessage(
                String.format(
                    context.getString(com.elberex.core.R.string.common_videoplay_dif_quality_alert_text),
                    currentQualityTitle, selectedQualityTitle
                )
            )
            .setPositiveButton(
                string(context, com.elberex.core.R.string.learn_player_quality_watch_button, selectedQualityTitle)
            ) { _, _ ->
                presenter.onQualityDialogAcceptClick(newQuality)
                qualityDialog = null
            }
            .setNegativeButton(
                string(context, com.elberex.core.R.string.learn_player_quality_watch_button, currentQualityTitle)
            ) { _, _ ->
                presenter.onQualityDialogCancelClick(currentQuality)
                qualityDialog = null
            }.show()
    }

    /**
     * Sets the speed of playback video.
     *
     * @param savedSpeed Selected speed.
     */
    fun setSpeed(savedSpeed: String?) {
        // Restores a saved label. A known label sets currentSpeed and its rate, while null or an
        // unknown label plays at 1f and leaves currentSpeed unchanged.
        val speed = when (savedSpeed) {
            "0,5×" -> {
                currentSpeed = "0,5×"
                0.5f
            }
            "0,75×" -> {
                currentSpeed = "0,75×"
                0.75f
            }
            "1×" -> {
                currentSpeed = "1×"
                1f
            }
            "1,25×" -> {
                currentSpeed = "1,25×"
                1.25f
            }
            "1,5×" -> {
                currentSpeed = "1,5×"
                1.5f
            }
            "1,75×" -> {
                currentSpeed = "1,75×"
                1.75f
            }
            "2×" -> {
                currentSpeed = "2×"
                2f
            }
            else -> 1f
        }
        val param = PlaybackParameters(speed)
        player.playbackParameters = param
        // Both labels show savedSpeed even when it was not recognised. Null leaves them as they
        // were.
        savedSpeed?.let { setSpeedText(it) }
        savedSpeed?.let { frameSetSpeedText(it) }
    }

}
