/*
 * Drives an ExoPlayer-based video screen: it holds the playable files for each quality, picks
 * which one to play, and steers the view's playback, seek overlays and control bars. setContent
 * fills contentMap, loadData reports whether the map is non-empty, and onDataLoaded starts
 * playback. The view reports progress through onProgressChanged, which moves timeMs and the
 * delayed bar-hiding event. showed and hided register and unregister the network and phone-call
 * listeners and toggle isVisible, which gates most playback calls. The chosen speed is stored in a
 * key-value store under a fixed key and restored each time the screen is shown.
 */
package com.elberex.core.screens.videoplayer.exoPlayer

import com.elberex.commonresources.data.api.ApiFile
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.SdQualityComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.providers.OnCallStateListener
import com.elberex.core.screens.BaseRouter
import com.elberex.core.screens.details.BaseDetailsPresenter
import com.elberex.core.screens.videoplayer.video_quality.Quality
import com.elberex.core.screens.videoplayer.video_quality.QualityController
import com.elberex.core.services.network.NetworkStateListener
import com.elberex.keyvaluestore.KeyValueStore
import com.elberex.screens.ScreenArguments
import com.google.android.exoplayer2.ExoPlaybackException
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@Suppress("PropertyName")
abstract class ExoPlayerVideoPresenter<S : ExoPlayerVideoPresenter<S, R, V, I, A>,
        R : BaseRouter,
        V : ExoPlayerVideoView<V, S>,
        I : ExoPlayerVideoInteractor,
        A : ScreenArguments> : BaseDetailsPresenter<R, V, I, A>(),
    NetworkStateListener,
    OnCallStateListener,
    CoroutineScope,
    OnComponentClickListener {

    /**
     * This is updated only while the screen is visible; if it is true when showed runs, playback
     * resumes at the current quality from timeMs.
     */
    var isPlaying = false
        protected set
    protected var isVisible = false
    /**
     * Last known position in milliseconds, written by onProgressChanged and onSeekTo and read by
     * playQuality to resume after a source change.
     */
    var timeMs: Long = 0
    protected val qualityController: QualityController =
        BaseApp.getApplication().assembly.getInstance(QualityController::class.java)
    /**
     * It holds only the entries that setContent kept, each with a non-empty url.
     */
    protected val contentMap = HashMap<Quality, ApiFile>()
    private var isBarsHided = false
    /**
     * Each progress time from onProgressChanged is fed into this event, and resetHideBarsTime
     * moves its trigger point.
     */
    private val hideBarsDelayedEvent = PlayerDelayedEvent { hideBars() }
    private val keyValueStore: KeyValueStore =
        BaseApp.getApplication().assembly.getInstance(KeyValueStore::class.java)


    /**
     * The getter builds a new Job on every access, so each launch runs under its own job on the
     * main dispatcher.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + Job()


    /**
     * Reports that arrive while the screen is hidden are ignored, leaving isPlaying unchanged.
     */
    open fun onPlayStateChanged(isPlaying: Boolean) {
        if (isVisible) {
            resetHideBarsTime()
            this.isPlaying = isPlaying
        }
    }

    /**
     * Records the given quality as the user's choice and resumes playback when visible, without
     * changing the source.
     */
    open fun onQualityDialogCancelClick(quality: Quality) {
        qualityController.setQualityByUser(quality)
        if (isVisible) {
            view.play()
        }
    }

    open fun onQualityClick() {
        view.showChooserQualityBottomSheet(qualityController.currentQuality)
    }


    override fun viewCreated() {
        super.viewCreated()
        reloadData()
    }

    override fun showed() {
        view.setSpeed(keyValueStore.getString("player_speed"))
        showBars()
        interactor.addPhoneStateListener(this)
        isVisible = true
        // This resumes a session that was playing before the screen was hidden, by reloading the
        // current quality at timeMs.
        if (isPlaying) {
            playQuality(qualityController.currentQuality)
        }
        interactor.addNetworkStateListener(this)
    }

    /**
     * Pauses playback and drops both listeners; the bars are reset to shown and their hide time is
     * re-armed.
     */
    override fun hided() {
        isVisible = false
        view.pause()
        interactor.removeNetworkStateListener(this)
        interactor.removePhoneStateListener(this)
        showBars()
        super.hided()
    }

    override fun loadData(): Boolean {
        return contentMap.isNotEmpty()
    }

    /**
     * With a single quality, the toggle is hidden and that quality plays whatever the controller
     * holds. For example, a map with only SD plays SD even if the controller's current quality is
     * HD.
     */
    override fun onDataLoaded() {
        super.onDataLoaded()

        val quality: Quality
        if (contentMap.size == 1) {
            view.hideQualityToggle()
            quality = contentMap.keys.first()
        } else {
            quality = qualityController.currentQuality
        }

        playQuality(quality)
    }

    override fun receiveData() {
        onReceiveSuccess()
    }

    override fun onCallStateRinging() {
        view.pause()
    }

    override fun onCallStateIdle() {
        if (isVisible) {
            view.play()
        }
    }

    /**
     * The toggle returns only when more than one quality is playable.
     */
    override fun networkAvailable() {
        if (contentMap.size > 1) {
            view.showQualityToggle()
        }
    }

    override fun networkUnavailable() {
        view.hideQualityToggle()
    }

    fun onQualityDialogAcceptClick(newQuality: Quality) {
        playQuality(newQuality)
        qualityController.setQualityByUser(newQuality)
    }

    open fun playQuality(quality: Quality) {
        // A quality with no file in contentMap is ignored without any effect.
        val file = contentMap[quality] ?: return
        val url: String
        if (interactor.isDownloaded(file)) {
            view.hideBuffering()
            url = interactor.getLocalFile(file)
        } else {
            view.showBuffering()
            url = file.url ?: ""
        }
        // The position is captured before the source changes, so the new source is sought back to
        // where the old one was.
        val time = timeMs

        qualityController.setQualityByUser(quality)
        view.setSource(url)
        view.play()
        view.applySeekTo(time)
        resetHideBarsTime(timeMs = time)
        when (quality) {
            Quality.HD -> view.setHd()
            Quality.SD -> view.setSd()
        }

    }

    /**
     * Replaces contentMap entirely and tells the quality controller, for each quality, whether its
     * file is already downloaded.
     */
    fun setContent(map: Map<Quality, ApiFile?>) {
        // Files without a url can't be played, so they are left out
        val cleanFiles = HashMap<Quality, ApiFile>()
        for (entry in map) {
            // This check is true for a null file as well as for a null or empty url, so the !!
            // below only sees non-null files.
            if (!entry.value?.url.isNullOrEmpty()) {
                cleanFiles[entry.key] = entry.value!!
            }
        }

        contentMap.clear()
        contentMap.putAll(cleanFiles)

        qualityController.setDownloadedQualityMap(contentMap.mapValues {
            interactor.isDownloaded(it.value)
        })
    }

    private fun showBars() {
        isBarsHided = false
        resetHideBarsTime()
        view.showControls()
    }

    private fun hideBars() {
        isBarsHided = true
        view.hideControls()
    }

    // Bars hide 3 seconds of playback after the given position
    fun resetHideBarsTime(timeMs: Long = this.timeMs) {
        // For example, a position of 10000 ms puts the trigger at 13000 ms.
        hideBarsDelayedEvent.setActiveOn(timeMs + 3000)
    }

    open fun onProgressChanged(timeMs: Long) {
        this.timeMs = timeMs
        hideBarsDelayedEvent.onTimeChanged(timeMs)
    }

    open fun onVideoEnd() {
        view.hideBottomSheet()
    }

    open fun onSeekTo(
        timeMs: Long,
        direction: ScreenArea = ScreenArea.UNDEF,
        isSeekByOneTap: Boolean = false,
        playWhenReady: Boolean,
    ) {
        // Seeks are ignored while hidden; neither the player nor timeMs changes.
        if (!isVisible) {
            return
        }
        // Seeks into the last 5 seconds are ignored
        if (timeMs > (view.duration - 5000)) return
        // For example, with a 60000 ms duration, a seek to 56000 ms returns above and leaves
        // timeMs unchanged.
        view.applySeekTo(timeMs)
        this.timeMs = timeMs


        // While playing, the forward overlay is shown and stays. While paused, a coroutine shows
        // it for one second and then hides it.
        if (direction == ScreenArea.RIGHT) {
            if (playWhenReady) {
                view?.showShadowForward()
                view?.showButtonForward()
            } else {
                launch (){
                    view?.showShadowForward()
                    view?.showButtonForward()
                    delay(1000)
                    view?.hideButtonForward()
                    view?.hideShadowForward()
                }
            }

        }
        // The rewind overlay follows the same rule as the forward one.
        if (direction == ScreenArea.LEFT) {
            if (playWhenReady) {
                view?.showShadowPrev()
                view?.showButtonPrev()
            } else {
                launch() {
                    view?.showShadowPrev()
                    view?.showButtonPrev()
                    delay(1000)
                    view?.hideShadowPrev()
                    view?.hideButtonPrev()
                }
            }
        }
    }

    open fun onPlayError(exception: Exception) {
        // Only ExoPlaybackException shows the alert; other exceptions pass silently.
        if (exception is ExoPlaybackException) {
            view.showUnableToPlayAlert()
        }
    }

    fun onVideoClick() {
        // Each tap flips the bars, and showing them also re-arms the hide timer.
        if (isBarsHided) {
            showBars()
        } else {
            hideBars()
        }
    }

    open fun onVideoPrepared() {

    }

    fun onLoadingChanged(isLoading: Boolean) {
        if (isLoading) {
            view.fadeInProgress()
        } else {
            view.fadeOutProgress()
        }
    }

    fun onSpeedClick() {
        view.showChooserSpeedBottomSheet()
    }

    open fun onAlertDialogNetworkGone() {
        router.back()
    }

    fun onQualityChanged(item: ComponentData) {
        // Quality switches are ignored while offline.
        if (!interactor.isOnline()) return

        val currentQuality = qualityController.currentQuality
        // Any item carrying an SdQualityComponent means SD, and every other item means HD.
        val changeQuality = if (item.contains(SdQualityComponent)) {
            Quality.SD
        } else {
            Quality.HD
        }
        // Choosing the quality already playing just resumes playback.
        if (currentQuality == changeQuality) {
            view.play()

            return
        } else {
            view.pause()
        }

        // An unavailable target quality resumes the current one unchanged.
        if (!qualityController.isAvailable(changeQuality)) {
            view.play()
            return
        }

        // When the current quality isn't downloaded, the switch happens at once. Otherwise the
        // quality dialog is shown instead of switching.
        if (!qualityController.isDownloaded(currentQuality)) {
            playQuality(changeQuality)
            return
        }

        view.showQualityDialog(currentQuality)
    }

    override fun onComponentClick(item: ComponentData, argument: String?) {
        // A SPEED click stores the item's TitleComponent title as the speed string that showed
        // reads back; a QUALITY click is passed on to the view.
        if (argument == "SPEED") {
            val component = item.data[TitleComponent::class.java] as? TitleComponent
            keyValueStore.setString("player_speed", component?.title)
            view.changeSpeed(item)
        }
        if (argument == "QUALITY") {
            view.changeQuality(item)
        }
    }

}
