/*
 * Presents the details of a single event and handles the user's actions on it: joining, leaving,
 * favoriting, adding to the calendar, opening PDFs and entering a video conference. Data arrives
 * either through reloadData (network or cache) or through update events on EventsUpdateBus.
 * currentEvent holds the loaded event, and loadData tests it to report success. Actions that
 * change the event send an EventUpdateListEvent on the bus. The presenter listens to that bus only
 * between showed() and hided(), and redraws its view from those events in onEvent.
 */
package com.elberex.events.screens.details

import com.elberex.commonresources.data.api.ApiFile
import com.elberex.conference_api.VideoConferenceProvider
import com.elberex.core.app.BaseApp
import com.elberex.core.data.api.PdfSettings
import com.elberex.core.data.api.PdfSettingsBean
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.events.AppEvent
import com.elberex.core.events.AppEventListener
import com.elberex.core.getModuleConfiguration
import com.elberex.core.module.ModuleSettingsParser
import com.elberex.core.screens.details.BaseDetailsPresenter
import com.elberex.core.services.events.ConfigurationZoom
import com.elberex.core.services.events.EventDto
import com.elberex.core.services.repository.runCoroutine
import com.elberex.core.toBoolean
import com.elberex.events.EventsRouter
import com.elberex.events.services.EventUnSelectEvent
import com.elberex.events.services.EventUpdateListEvent
import com.elberex.events.services.EventsAnalyticService
import com.elberex.events.services.EventsUpdateBus

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.IOException

import javax.inject.Inject

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class EventDetailsPresenter @Inject constructor(private val eventsBus: EventsUpdateBus,
                                                internal val analyticService: EventsAnalyticService,
                                                @IsTablet private val isTablet: Boolean)
    : BaseDetailsPresenter<EventsRouter, EventDetailsView, EventDetailsInteractor, EventDetailsArguments>(), AppEventListener, CoroutineScope {

    /**
     * Each coroutine launched from this presenter runs on the main dispatcher; work that blocks
     * switches to Dispatchers.IO explicitly, as in onFavoriteClick.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + Job()

    /**
     * The event shown on screen. It is null until data loads, cleared by needReload, and replaced
     * after a successful join or leave.
     */
    internal var currentEvent: EventDto? = null
    /**
     * Read by refresh (host flag) and onZoomLinkClick (meeting parameters); nothing in this class
     * assigns it.
     */
    internal var zoomConfig: ConfigurationZoom? = null
    internal var zoomLink: String? = null

    /**
     * Does nothing when no arguments are set. When connected, the load is delegated to a coroutine
     * that is given the arguments and this presenter. When offline, the event is read from cache
     * by its id on the io scheduler and delivered on the main thread.
     */
    override fun reloadData() {
        val arguments = this.arguments

        arguments?.let {
            if (interactor.isConnected()) {
                launch(coroutineContext, block = EventDetailsPresenterReloadDataInlinedAlsoLambda1(it, this@EventDetailsPresenter))
            } else {
                // A cache hit only stores the event; the completion callback is what hands control
                // back to the base reload flow.
                interactor.getEventFromCache(it.id)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ dto ->
                            currentEvent = dto
                        }, EventDetailsPresenterReloadDataClosure1x3, { super.reloadData() })
            }

        }

    }

    /**
     * Lets code outside this class reach the base reloadData, since a super call can only be
     * written inside the subclass.
     */
    internal fun superReloadData() = super.reloadData()

    /**
     * The base flow treats a load as successful only if an event ended up in currentEvent.
     */
    override fun loadData(): Boolean = currentEvent != null

    override fun needReload() {
        super.needReload()

        // Clearing the event makes loadData return false until a fresh event arrives.
        currentEvent = null
    }

    override fun onDataLoaded() {
        super.onDataLoaded()

        currentEvent?.let {
            refresh(it)
        }
    }

    override fun receiveData() {
        onReceiveSuccess()
    }

    override fun showed() {
        super.showed()

        // The bus is attached only while the screen is visible, so updates sent while it is hidden
        // are not received here.
        eventsBus.addListener(this)
    }

    override fun hided() {
        super.hided()

        eventsBus.removeListener(this)
    }

    /**
     * List updates redraw the view only when refreshView is set. Unselect events clear the items
     * only on tablets.
     */
    override fun onEvent(event: AppEvent) {
        if (event is EventUpdateListEvent
                && event.refreshView) {
            refresh(event.event)
        } else if (event is EventUnSelectEvent
                && isTablet) {
            setNotSelected()
        }
    }

    override fun setArguments(arguments: EventDetailsArguments?) {
        super.setArguments(arguments)

        // If the screen already exists, new arguments trigger an immediate clear and reload;
        // otherwise this method does nothing more.
        if (screen.isConstructed()) {
            needReload()
            reloadData()
        }


    }

    private fun setNotSelected() {
        view.setItems(emptyList<Any>())
    }

    fun refresh(event: EventDto) {
        // Calendar is only ever enabled here, never disabled, and never on tablets.
        if (interactor.canAddToCalendar(event) && !isTablet) {
            view.enableCalendar()
        }
        if (event.isFavorite.toBoolean()) {
            view.setIsFavoriteActive()
        } else {
            view.setIsFavoriteInactive()
        }
        // The host flag is true only when zoomConfig reports isHost == 1; a null config counts
        // as not host.
        view.setItems(interactor.convertEventToAdapter(event, zoomConfig?.isHost == 1, zoomLink))
    }

    fun onSignOffClick(id: Int) {
        analyticService.sendCancelParticipationClickEvent()
        // Progress is shown on subscribe and hidden in doFinally, which runs after success, error
        // or disposal alike. The view is not redrawn directly: the updated event goes out on the
        // bus, which this presenter listens to while shown.
        addDisposable(interactor.leave(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { view.fadeInProgress() }
                .doFinally { view.fadeOutProgress() }
                .subscribe({ response, throwable ->
                    if (throwable != null) {
                        // Transport failures are shown as is; a well-formed error response is
                        // wrapped in EventException carrying the server's error code.
                        view.showError(throwable)
                    } else {
                        if (response.isError) {
                            view.showError(EventException(response.error.code))
                        } else {
                            val event = response.success.event
                            currentEvent = event
                            eventsBus.fireEventOnUiThread(EventUpdateListEvent(event, true))
                        }
                    }
                }))
    }

    fun onSignUpClick(id: Int) {
        analyticService.sendParticipateClickEvent()
        // Same flow as onSignOffClick, with a success message added after the bus update.
        addDisposable(interactor.join(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { view.fadeInProgress() }
                .doFinally { view.fadeOutProgress() }
                .subscribe({ response, throwable ->
                    if (throwable != null) {
                        view.showError(throwable)
                    } else {
                        if (response.isError) {
                            view.showError(EventException(response.error.code))
                        } else {
                            val event = response.success.event
                            currentEvent = event
                            eventsBus.fireEventOnUiThread(EventUpdateListEvent(event, true))
                            if (event.confirmVisit == 1 || event.withoutDate == 1) {
                                // no success message for events that need confirmation or have no date
                                return@subscribe
                            }
                            // The name is read from currentEvent, which was set to the joined
                            // event just above.
                            view.showSuccessSignUp(currentEvent?.name)
                        }
                    }
                }))
    }

    /**
     * Unlike onSignUpClick, this only sends the updated event on the bus; it neither stores it in
     * currentEvent nor shows a success message.
     */
    fun onSignUpFromDiologClick(id: Int) {
        analyticService.sendParticipateClickEvent()
        addDisposable(interactor.join(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { view.fadeInProgress() }
                .doFinally { view.fadeOutProgress() }
                .subscribe({ response, throwable ->
                    if (throwable != null) {
                        view.showError(throwable)
                    } else {
                        if (response.isError) {
                            view.showError(EventException(response.error.code))
                        } else {
                            val event = response.success.event
                            eventsBus.fireEventOnUiThread(EventUpdateListEvent(event, true))
                        }
                    }
                }))
    }

    fun onPdfClick(file: ApiFile) {
        analyticService.sendPdfOpenEvent()
        // When offline, no screen opens and an IOException is shown instead.
        if (interactor.isConnected()) {
            val pdfSettings: PdfSettingsBean
            // A sharing flag set on the event itself takes priority over the module default.
            if (currentEvent?.customSettings?.allowPdfSharing != null) {
                pdfSettings =PdfSettingsBean(currentEvent?.customSettings?.allowPdfSharing.toBoolean())
            } else {
                // fall back to the module's default settings
                val moduleConfiguration = getModuleConfiguration()
                val parser = BaseApp.getApplication().assembly.getInstance(ModuleSettingsParser::class.java)
                // Serialising defaultSettings to JSON and parsing it back reads that value as a
                // typed PdfSettings through the parser's Gson.
                val settings = parser.gson.fromJson(parser.gson.toJson(moduleConfiguration.defaultSettings), PdfSettings::class.java)
                pdfSettings = PdfSettingsBean(settings?.allowPdfSharing.toBoolean())
            }

            router.startPdfScreen(file, pdfSettings)
        } else {
            view.showError(IOException())
        }
    }

    fun onAddToCalendarClick() {
        view.showAddToCalendarDialog(currentEvent?.name)
    }

    fun onFavoriteClick() {
        // Does nothing when no event is loaded. The update is optimistic: the flag, the bus and
        // the view change first, and persistence follows on IO.
        currentEvent.let { event ->
            event?.let {
                // Only 0 and 1 are swapped; any other value is kept, and the message below is
                // chosen from it as is.
                if (it.isFavorite == 1) {
                    it.isFavorite = 0
                } else if (it.isFavorite == 0){
                    it.isFavorite = 1
                }
                eventsBus.fireEventOnUiThread(EventUpdateListEvent(event, true))
                if (it.isFavorite.toBoolean()) {
                    view.showFavoriteAddedMessage()
                    view.setIsFavoriteActive()
                } else {
                    view.showFavoriteRemovedMessage()
                    view.setIsFavoriteInactive()
                }
                launch(coroutineContext) {
                    withContext(Dispatchers.IO) {
                        interactor.setFavorite(it)
                    }
                }
            }
        }
    }

    @Throws(IOException::class)
    fun addEventToCalendar() {
        analyticService.sendAddToCalendarClickEvent()
        currentEvent.let { event ->
            event?.let {
                // Runs the calendar insert on the io scheduler. Only a non-null result shows the
                // success message and, if the interactor allows it, the sign-up dialog for the
                // same event.
                addDisposable(interactor.addEventToCalendar(it)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe {
                            it?.let {
                                view.showSuccesFullyAdded()
                                if (interactor.shouldAndCanSighUp(event)) view.showSignUpDialog(event)
                            }
                        })
            }
        }
    }

    /**
     * A disabled button only shows the no-entry dialog. Otherwise the app key and secret from the
     * configuration settings are combined with the meeting and user values from zoomConfig into
     * one parameter map for the conference provider; missing values go in as null.
     */
    fun onZoomLinkClick(isZoomButtonDisable: Boolean) {
        if (isZoomButtonDisable) view.showNoEnterDialog() else {
            interactor
                    .getConfigurationSettings().let { settings ->
                        (BaseApp.getApplication().assembly.getInstance(VideoConferenceProvider::class.java)
                                .videoConference).let { conference ->
                            HashMap<String, Any?>().apply {
                                put("app_key", settings?.key)
                                put("app_secret", settings?.secret)
                                put("meeting_id", zoomConfig?.meetingId)
                                put("password", zoomConfig?.password)
                                put("user_name", zoomConfig?.userName)
                                put("user_id", zoomConfig?.userId)
                                put("user_token", zoomConfig?.userToken)
                                put("zoom_access_token", zoomConfig?.zoomAccessToken)
                            }.let { config ->
                                @Suppress("UNCHECKED_CAST")
                                conference.setConferenceParams(config as HashMap<String, String>)
                                // The parameters are set before the closure is run, so it receives
                                // the provider with this configuration already applied.
                                runCoroutine(EventDetailsPresenterOnZoomLinkClickClosure(this@EventDetailsPresenter, conference))
                            }
                        }
                    }
        }
    }

}
