/*
 * Drives the details screen of one discover material: it fetches the item, fills the view, and
 * controls an embedded video player that can be shown framed or full screen. reloadData fetches on
 * the main dispatcher, stores the item in content and its files in contentMap, then calls the base
 * reloadData; loadData returns true only when content was set, and onDataLoaded then starts
 * playback at timeMs. isVisible gates seeks, play-state tracking and resuming after calls, and
 * showed and hided add and remove the network and phone listeners in pairs. Progress ticks feed
 * PlayerDelayedEvent, which hides the controls once playback passes a deadline set three seconds
 * ahead. Most view updates go to both the frame and the full-screen variant, or pick one by
 * isFullScreen.
 */
package com.elberex.discover.screens.details

import com.elberex.commonresources.data.api.ApiFile
import com.elberex.core.getModuleConfiguration
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.SdQualityComponent
import com.elberex.core.data.TagComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.events.AppEventBus
import com.elberex.core.events.CoreEvents
import com.elberex.core.providers.OnCallStateListener
import com.elberex.core.screens.details.BaseDetailsPresenter
import com.elberex.core.screens.videoplayer.exoPlayer.ScreenArea
import com.elberex.core.screens.videoplayer.video_quality.Quality
import com.elberex.core.screens.videoplayer.video_quality.QualityController
import com.elberex.core.services.network.NetworkStateListener
import com.elberex.core.view.adapters.tags.ChipListener
import com.elberex.discover.DiscoverRouter
import com.elberex.discover.actions.LikeAction
import com.elberex.discover.actions.ViewAction
import com.elberex.discover.data.beans.DiscoverBean
import com.elberex.discover.services.DiscoverAnalyticService
import com.elberex.keyvaluestore.KeyValueStore
import com.google.android.exoplayer2.ExoPlaybackException
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext

/**
 * The presenter is its own network and phone-state listener, so showed and hided pass this
 * instance to the interactor; it is also the CoroutineScope for every launch below.
 */
class DiscoverMaterialDetailsPresenter @Inject constructor(
    private val likeAction: LikeAction,
    private val viewAction: ViewAction,
    private val appEventBus: AppEventBus,
    private val analyticService: DiscoverAnalyticService
) :
    BaseDetailsPresenter<DiscoverRouter, DiscoverMaterialDetailsView, DiscoverMaterialDetailsIntetactor, DiscoverMaterialDetailsArguments>(),
    NetworkStateListener,
    OnCallStateListener,
    CoroutineScope,
    OnComponentClickListener,
    ChipListener {

    /**
     * Remembered so showed can resume playback; only onPlayStateChanged writes it, and only while
     * the screen is visible.
     */
    var isPlaying = false
    var isVisible = false
    /**
     * Set once per presenter, before the view request runs, so later reloads from viewCreated and
     * showed send no further view even if the first request failed.
     */
    var isViewSend = false
    /**
     * Last known player position, written by progress ticks and accepted seeks; it is the restart
     * point whenever the source is rebuilt in showed, onDataLoaded and the quality handlers.
     */
    var timeMs = 0L
    private var isBarsHided = false
    private var isFullScreen = false
    private var content: DiscoverBean? = null
    /**
     * Looked up from the application's assembly when the presenter is built, not passed through
     * the injected constructor; the same holds for qualityController.
     */
    private val keyValueStore: KeyValueStore = BaseApp.getApplication().getAssembly().getInstance(KeyValueStore::class.java)

    val qualityController: QualityController =
        BaseApp.getApplication().getAssembly().getInstance(QualityController::class.java)

    /**
     * Holds only qualities whose file has a non-empty url, so a size of 1 means a single quality
     * and the toggle is hidden.
     */
    val contentMap = hashMapOf<Quality, ApiFile>()

    private val hideBarsDelayedEvent = PlayerDelayedEvent {
        hideBars()
    }

    override fun viewCreated() {
        super.viewCreated()
        // showed reloads as well, so the item is fetched again each time the screen is shown.
        reloadData()
    }

    override fun showed() {
        reloadData()
        showBars()
        interactor.addPhoneStateListener(this)

        isVisible = true

        // Resumes with the controller's current quality from the stored position only if the video
        // was playing when the screen was hidden.
        if (isPlaying) {
            playQuality(qualityController.currentQuality, timeMs, true)
        }

        interactor.addNetworkStateListener(this)
    }

    override fun hided() {
        isVisible = false
        // isVisible is cleared before pausing, so any play-state report caused by this pause is
        // ignored and isPlaying keeps its value for showed.
        view.pause()
        interactor.removeNetworkStateListener(this)
        interactor.removePhoneStateListener(this)
        showBars()
        super.hided()
    }

    override fun reloadData() {
        launch {
            try {
                // Only the first discover in the response is used; a null response or an empty
                // list leaves content as it was and fills nothing.
                val detailsDto = interactor.getVideoContent(arguments.materialId, categoryId = arguments.categoryId)
                detailsDto?.discovers?.firstOrNull()?.let { DiscoverBean(it) }?.let { content ->
                    this@DiscoverMaterialDetailsPresenter.content = content
                    // SD comes from content and size, HD from contentHd and sizeHd; setContent
                    // drops entries without a url, so a null contentHd leaves a map with SD only.
                    setContent(
                        mapOf(
                            Quality.SD to ApiFile(
                                content.content, content.size
                            ),
                            Quality.HD to ApiFile(
                                content.contentHd, content.sizeHd
                            )
                        )
                    )
                    sendView(content)
                    analyticService.startVideo(contentId = content.id, contentName = content.name.orEmpty())
                    val categoryName = detailsDto.categories?.firstOrNull()?.name
                    view.fullScreenSetToolbarTitle(categoryName)
                    view.frameSetToolbarTitle(categoryName)
                    // Each tag is wrapped in its own ComponentData holding a single TagComponent.
                    view.setMaterialInfo(content, content.tags?.map { tag -> ComponentData().apply { plusAssign(TagComponent(tag)) } }, isVideo(content))
                    if (content.isFavorite) view.setFavoriteIconActive() else view.showFavoriteIconDefault()
                }
            } catch (e: Exception) {
                // Cancellation is rethrown so destroy can stop this coroutine; any other failure
                // clears content, which makes loadData return false.
                if (e is CancellationException) throw e
                content = null
            }
            // Runs after the fetch in both outcomes, so the base flow sees content already set or
            // cleared.
            super.reloadData()
        }
    }

    override fun receiveData() {
        // The fetched data already lives in content, so receiving only reports success.
        onReceiveSuccess()
    }

    /**
     * True when the video has a non-empty hd or sd value; for example, hd null and sd non-empty
     * gives true.
     */
    private fun isVideo(material: DiscoverBean) = !(material.video?.hd.isNullOrEmpty() && material.video?.sd.isNullOrEmpty())

    private fun sendView(video: DiscoverBean) {
        if (isViewSend) {
            return
        }

        isViewSend = true
        viewAction.view(video)

        launch {
            try {
                // The view request runs NonCancellable; the event is fired only when it completes
                // without an exception, and failures are only printed.
                withContext(NonCancellable) { viewAction.execute() }

                appEventBus.fireEventOnUiThread(
                    CoreEvents.IsNewChanged(
                        moduleId = this@DiscoverMaterialDetailsPresenter.getModuleConfiguration().id
                    )
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    fun onVideoEnd() {
        // The rewind goes through onSeekTo, so it is dropped when the screen is hidden or when 0
        // falls within the last 5000 ms, as for a video shorter than five seconds.
        onSeekTo(0, playWhenReady = true)
        view.pause()
        view.hideBottomSheet()

        if (isFullScreen) {
            toFrame()
        }
    }

    fun playQuality(quality: Quality, currentPosition: Long, playWhenReady: Boolean) {
        // A quality that is missing from contentMap makes this method do nothing.
        val file = contentMap[quality]

        file?.let {
            // A downloaded file plays from its local path with buffering hidden; otherwise the
            // remote url is used and buffering is shown on both layouts. A null result becomes an
            // empty source.
            val willPlay = if (interactor.isDownloaded(it)) {
                view.frameHideBuffering()
                view.hideBuffering()
                interactor.getLocalFile(it)
            } else {
                view.frameShowBuffering()
                view.showBuffering()
                it.url
            }

            qualityController.setQualityByUser(quality)

            view.setSource(willPlay ?: "")
            // Source first, then play or pause, then the seek, then the hide deadline relative to
            // the new position: a position of 10000 makes the bars hide once progress passes
            // 13000.
            if (playWhenReady) view.play() else view.pause()
            view.applySeekTo(currentPosition)
            resetHideBarsTime(currentPosition)

            when (quality) {
                Quality.HD -> { view.setHd() ; view.frameSetHd() }
                Quality.SD -> { view.setSd() ; view.frameSetSd() }
                else -> {}
            }
        }
    }

    fun onFavoriteClick() {
        content?.let {
            // The flag is flipped and the UI updated before the launched work runs; the analytics
            // event is sent only when adding.
            it.isFavorite = !it.isFavorite
            if (it.isFavorite) {
                view.showFavoriteAddedMessage()
                view.setFavoriteIconActive()
                analyticService.sendAddToFavoriteEvent()
            } else {
                view.showFavoriteIconDefault()
                view.showFavoriteRemovedMessage()
            }
            launch(coroutineContext, block = DiscoverMaterialDetailsPresenterOnFavoriteClickInlinedLetLambda1(it, this))
        }
    }

    fun onLikeClick() {
        // Offline clicks show a toast and change nothing; online, the like is toggled on content
        // before execute, and updateLikes runs only after execute succeeds.
        if (interactor.isOnline()) {
            analyticService.sendVideolLikeEvent()
            content?.let {
                likeAction.toggleLike(it)
            }

            launch {
                try {
                    withContext(NonCancellable) { likeAction.execute() }
                    content?.let { view.updateLikes(it) }
                } catch (e: Exception) {
                    if (e is CancellationException) throw e
                    e.printStackTrace()
                    view?.showErrorNetworkToast()
                }
            }
        } else {
            view.showErrorNetworkToast()
        }
    }

    fun onMaterialImageClick() {
        analyticService.sendImageOpenEvent()
        // The analytics event is sent on every click, but the image screen opens only when content
        // has an image with at least one size.
        content?.run {
            image?.takeIf { it.hasAnySize() }?.let { image ->
                router.startImageScreen(image)
            }
        }
    }

    fun toFullScreen() {
        view.toFullScreen()
        isFullScreen = true
    }

    fun toFrame() {
        view.toFrame()
        isFullScreen = false
        // Leaving full screen always pauses, whichever way it is reached.
        view.pause()
    }

    fun onCommentsClick() {
        if (interactor.isOnline()) {
            analyticService.sendSeeCommentsEvent()
            // The id is null when content has not loaded.
            router.startCommentsScreen(content?.id)
        } else {
            view.showErrorNetworkToast()
        }
    }

    fun onPlayStateChanged(isPlaying: Boolean) {
        // While hidden, reports neither rearm the hide timer nor change isPlaying.
        if (isVisible) {
            resetHideBarsTime()
            this.isPlaying = isPlaying
        }
    }

    fun onQualityDialogCancelClick(quality: Quality) {
        // Cancel keeps the passed quality and resumes only if the screen is visible.
        qualityController.setQualityByUser(quality)

        if (isVisible) view.play()
    }

    fun onQualityClick() {
        view.showChooserQualityBottomSheet(qualityController.currentQuality)
    }

    override fun loadData(): Boolean {
        return content != null
    }

    override fun onDataLoaded() {
        super.onDataLoaded()

        content?.let {
            if (isVideo(it)) {
                val currentQuality: Quality
                // With one quality the toggle is hidden and that quality plays; otherwise the
                // controller's quality is used, and if that is absent from contentMap, or the map
                // is empty, playQuality plays nothing.
                if (contentMap.size == 1) {
                    view.frameHideQualityToggle()
                    view.hideQualityToggle()
                    currentQuality = contentMap.keys.first()
                } else {
                    currentQuality = qualityController.currentQuality
                }

                playQuality(currentQuality, timeMs, true)
            }
        }
    }

    override fun onCallStateRinging() {
        // A ringing call pauses; on idle, play resumes only while the screen is visible.
        view.pause()
    }

    override fun onCallStateIdle() {
        if (isVisible) view.play()
    }

    override fun networkAvailable() {
        // The toggle returns only when two or more qualities exist; going offline hides it on both
        // layouts.
        if (contentMap.size > 1) {
            view.frameShowQualityToggle()
            view.showQualityToggle()
        }
    }

    override fun networkUnavailable() {
        view.frameHideQualityToggle()
        view.hideQualityToggle()
    }

    fun onQualityDialogAcceptClick(newQuality: Quality) {
        playQuality(newQuality, timeMs, true)
        qualityController.setQualityByUser(newQuality)
    }

    //VideoController
    fun setContent(map: Map<Quality, ApiFile>) {
        // Restores the speed saved under "player_speed", which onComponentClick writes.
        view.setSpeed(keyValueStore.getString("player_speed"))
        this.contentMap.apply {
            clear()
            putAll(map.filterValues { it.url.isNullOrEmpty().not() })
            // Records, for each remaining quality, whether its file is already downloaded;
            // onQualityChanged reads this through the controller.
            qualityController.setDownloadedQualityMap(mapValues { interactor.isDownloaded(it.value) })
        }
    }

    fun onProgressChanged(timeMs: Long) {
        this.timeMs = timeMs
        // Every progress tick may trigger the pending hide of the controls.
        hideBarsDelayedEvent.onTimeChanged(timeMs)
    }

    fun onSeekTo(timeMs: Long, direction: ScreenArea = ScreenArea.UNDEF, isSeekByOneTap: Boolean = false, playWhenReady: Boolean) {
        if (!isVisible) return

        if (isFullScreen) {
            // Targets within the last 5000 ms are dropped and timeMs is not updated: with duration
            // 60000, a target of 56000 is above 55000 and is ignored.
            if (timeMs > (view.getDuration() - 5000)) return
            view.applySeekTo(timeMs)
            this.timeMs = timeMs
            //появляется на перемотку и двигает в сторону
            if (direction == ScreenArea.RIGHT) if (playWhenReady) {
                view?.showShadowForward()
                view?.showButtonForward()
            } else launch {
                view?.showShadowForward()
                view?.showButtonForward()
                delay(1000)
                view?.hideButtonForward()
                view?.hideShadowForward()
            }
            if (direction == ScreenArea.LEFT) if (playWhenReady) {
                view?.showShadowPrev()
                view?.showButtonPrev()
            } else launch {
                view?.showShadowPrev()
                view?.showButtonPrev()
                delay(1000)
                view?.hideShadowPrev()
                view?.hideButtonPrev()
            }
        } else {
            // Same bounds check and overlay rule as full screen, but on the frame views.
            if (timeMs > (view.getDuration() - 5000)) return
            view.applySeekTo(timeMs)
            this.timeMs = timeMs
            if (direction == ScreenArea.RIGHT) if (playWhenReady) {
                view?.frameShowShadowForward()
                view?.frameShowButtonForward()
            } else launch {
                view?.frameShowShadowForward()
                view?.frameShowButtonForward()
                delay(1000)
                view?.frameHideButtonForward()
                view?.frameHideShadowForward()
            }
            if (direction == ScreenArea.LEFT) if (playWhenReady) {
                view?.frameShowShadowPrev()
                view?.frameShowButtonPrev()
            } else launch {
                view?.frameShowShadowPrev()
                view?.frameShowButtonPrev()
                delay(1000)
                view?.frameHideShadowPrev()
                view?.frameHideButtonPrev()
            }
        }
    }

    fun onVideoPrepared() {

    }

    fun onPlayError(exception: Exception) {
        // Only ExoPlaybackException raises the alert, on whichever layout is active; other
        // exceptions are ignored.
        if (exception is ExoPlaybackException) {
            if (isFullScreen) {
                view.showUnableToPlayAlert()
            } else view.frameShowUnableToPlayAlert()
        }
    }

    fun onAlertDialogNetworkGone() {
        router.back()
    }

    /**
     * Нажатие на видео
     */
    fun onVideoClick() {
        // Toggles on the flag and not on what the view shows.
        if (isBarsHided) showBars() else hideBars()
    }

    private fun showBars() {
        isBarsHided = false

        // Showing rearms the hide deadline from the current timeMs, so the bars stay up for
        // another three seconds of playback.
        resetHideBarsTime()

        view.frameShowControls()
        view.showControls()
    }

    private fun hideBars() {
        isBarsHided = true

        view.frameHideControls()
        view.hideControls()
    }

    fun resetHideBarsTime(timeMs: Long = this.timeMs) {
        // The deadline is counted in player time, not wall time: timeMs 20000 sets 23000, and a
        // paused player never reaches it.
        hideBarsDelayedEvent.setActiveOn(timeMs + TimeUnit.SECONDS.toMillis(3))
    }

    fun onLoadingChanged(isLoading: Boolean) {
        if (isLoading) view.fadeInProgress() else view.fadeOutProgress()
    }

    fun onSpeedClick() {
        view.fullScreenShowChooserSpeedBottomSheet()
    }

    override fun onComponentClick(item: ComponentData, argument: String?) {
        if (argument == "SPEED") {
            // The chosen title is stored as the speed, or null if the item has no TitleComponent;
            // "QUALITY" items only update the views and do not switch the source.
            keyValueStore.setString("player_speed", (item.data[TitleComponent::class.java] as? TitleComponent)?.title)
            if (isFullScreen) view.fullScreenChangeSpeed(item)
            else view.frameChangeSpeed(item)
        }
        if (argument == "QUALITY") {
            view.frameChangeQuality(item)
            view.changeQuality(item)
        }
    }

    fun onQualityChanged(item: ComponentData) {
        // Offline changes are ignored and the player is left as it is.
        if (interactor.isOnline().not()) {
            return
        }

        val currentQuality = qualityController.currentQuality
        // Any item without an SdQualityComponent is treated as HD.
        val newQuality = if (item.contains(SdQualityComponent)) Quality.SD else Quality.HD
        if (currentQuality == newQuality) {
            view.play()
            return
        }

        // Paused while deciding: the same quality or an unavailable one resumes play, and a
        // downloaded current quality opens a dialog whose accept or cancel handler finishes the
        // switch.
        view.pause()

        if (qualityController.isAvailable(newQuality).not()) {
            view.play()
            return
        }

        if (qualityController.isDownloaded(currentQuality)) {
            view.showQualityDialog(currentQuality)
            return
        }

        playQuality(newQuality, timeMs, true)
    }

    /**
     * Нажатие на кнопку назад
     */
    fun canGoBack(): Boolean {
        // Back from full screen returns to the frame and consumes the press.
        if (isFullScreen) {
            toFrame()
            return false
        }
        return true
    }

    /**
     * One SupervisorJob is the parent of every launch, so destroy cancels them together and one
     * failed request does not stop later ones; the view, like and favorite writes run
     * NonCancellable, so leaving the screen drops only the view updates after them.
     */
    override val coroutineContext: CoroutineContext = Dispatchers.Main + SupervisorJob()

    override fun destroy() {
        super.destroy()
        // Cancels the SupervisorJob after the base teardown, ending every coroutine this presenter
        // launched.
        coroutineContext.cancel()
    }

    override fun onTagClick(tagData: ComponentData) {
    }

    /**
     * One-shot trigger driven by player time: it fires once when the time passes the deadline,
     * then stays disarmed until setActiveOn. It starts armed with a deadline of 0, so the first
     * tick above 0 fires unless the deadline was set first.
     */
    class PlayerDelayedEvent(val callback: () -> Unit) {
        private var delayedTimeMs = 0L
        var isAvailable = true
            private set

        fun onTimeChanged(timeMs: Long) {
            // The comparison is strict: with a deadline of 23000, a tick at 23000 does not fire
            // and a tick at 23001 does.
            if (isAvailable && timeMs > delayedTimeMs) {
                isAvailable = false
                callback()
            }
        }

        fun setActiveOn(timeMs: Long) {
            isAvailable = true
            delayedTimeMs = timeMs
        }
    }

}
