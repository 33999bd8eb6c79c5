/*
 * Coordinates a full attestation sync by driving a SyncFsm whose work is done by an
 * AttestationStateHandler built in init over a SyncStorage of all the providers. sync runs the FSM
 * and then the competencies sync as a chained Rx pipeline on the io scheduler. syncBlocking starts
 * both directly. syncAndWaitOnMainThread runs only the FSM and reports on the main thread. Calls
 * that find the FSM outside WAITING hook its single state-change listener through waitForSyncDone
 * instead of starting again. The handler holds one listener at a time, so each call that starts
 * the FSM replaces the previous caller's listener.
 */
package com.elberex.attestation.sync

import com.elberex.attestation.AttestationAnalyticService
import com.elberex.attestation.data.providers.AttestationIsCheckedProvider
import com.elberex.attestation.data.providers.AttestationIsNewProvider
import com.elberex.attestation.data.providers.interview.InterviewLevelProvider
import com.elberex.attestation.data.providers.interview.InterviewProvider
import com.elberex.attestation.data.providers.interview.InterviewQuestionProvider
import com.elberex.attestation.data.providers.interview_statistic.InterviewStatisticProvider
import com.elberex.attestation.data.providers.test.TestLevelProvider
import com.elberex.attestation.data.providers.test.TestProvider
import com.elberex.attestation.data.providers.test.TestQuestionProvider
import com.elberex.attestation.data.providers.test_statistic.TestStatisticProvider
import com.elberex.attestation.data.services.AttestationRetrofitInteractorServiceInterface
import com.elberex.attestation.screens.tests.process.TestSettingsProvider
import com.elberex.attestation.sync.competencies.CompetenciesSynchronizationService
import com.elberex.core.app.BaseApp
import com.elberex.core.events.AppEventBus
import com.elberex.core.events.CoreEvents
import com.elberex.core.services.favorites.FavoritesService
import com.elberex.core.services.isnew.IsCheckedService
import com.elberex.core.services.isnew.IsNewService
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.core.services.synchronization.UpdateListener
import com.elberex.core.services.synchronization.fsm.SyncFsm
import com.elberex.core.services.synchronization.fsm.SyncFsmState
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.BiConsumer
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import java.io.IOException
import java.util.concurrent.atomic.AtomicBoolean
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class AttestationSynchronizationService @Inject constructor(
    eventBus: AppEventBus,
    testLevelProvider: TestLevelProvider,
    testProvider: TestProvider,
    testQuestionProvider: TestQuestionProvider,
    testStatisticProvider: TestStatisticProvider,

    interviewLevelProvider: InterviewLevelProvider,
    interviewProvider: InterviewProvider,
    interviewQuestionProvider: InterviewQuestionProvider,
    interviewStatisticProvider: InterviewStatisticProvider,
    isNewProvider: AttestationIsNewProvider,
    isNewService: IsNewService,
    isCheckedProvider: AttestationIsCheckedProvider,
    api: AttestationRetrofitInteractorServiceInterface,
    private val networkStateProvider: NetworkStateProvider,
    internal val competenciesSynchronizationService: CompetenciesSynchronizationService,
    isCheckedService: IsCheckedService,
    settingsProvider: TestSettingsProvider
) {

    /**
     * Used only by sendStatistic to serialize statistic sends.
     */
    private val progressMutex = Mutex()
    /**
     * Guards sync() against two concurrent starts; it is cleared in the subscribe callback on both
     * success and error.
     */
    private val syncStarted = AtomicBoolean(false)
    private val eventBus: AppEventBus
    private val stateHandler: AttestationStateHandler
    /**
     * WAITING is the idle state; inProgress and the waiting helpers all compare against it.
     */
    internal val syncFsm: SyncFsm<SyncState>

    init {
        // Resolved from the application assembly at construction, so that assembly must already
        // hold these instances when this singleton is created.
        val favoritesService = BaseApp.getApplication().assembly.getInstance(FavoritesService::class.java)
        val analyticService = BaseApp.getApplication().assembly.getInstance(AttestationAnalyticService::class.java)
        val storage = SyncStorage(testLevelProvider, testProvider, testQuestionProvider,
                                  testStatisticProvider, interviewLevelProvider, interviewProvider,
                                  interviewQuestionProvider, interviewStatisticProvider, isNewProvider,
                                  isCheckedProvider, settingsProvider, favoritesService, analyticService)
        this.eventBus = eventBus
        this.stateHandler = AttestationStateHandler(eventBus, storage, api, isNewService, isCheckedService)
        this.syncFsm = SyncFsm(stateHandler)
    }

    suspend fun sendStatistic() {
        // A send that was already running when this call arrived covers it; only wait for it to finish
        val wasLocked = progressMutex.isLocked
        progressMutex.withLock {
            if (!wasLocked) {
                // Sends with a fresh SyncState (both flags false, empty maps, null fields) rather
                // than any state the FSM is holding.
                stateHandler.sendTestStatistic(SyncState(false, false, emptyMap(), emptyMap(), null, null))
            }
        }
    }

    /**
     * Any FSM state other than WAITING counts as running.
     */
    fun inProgress(): Boolean = syncFsm.currentState != SyncFsmState.WAITING

    fun sync(listener: UpdateListener) {
        // inProgress catches syncs started by syncBlocking or syncAndWaitOnMainThread, which never
        // set syncStarted; compareAndSet stops two sync() calls from racing past. A rejected call
        // still gets onEndUpdate, exactly as if it had synced.
        if (inProgress() || !syncStarted.compareAndSet(false, true)) {
            listener.onEndUpdate()
            return
        }

        // Completes only through the handler's listener callbacks; the isDisposed checks drop
        // results that arrive after the subscription is gone.
        Single.create { e: SingleEmitter<Any> ->
            stateHandler.setListener(object : UpdateListener {
                override fun onEndUpdate() {
                    if (!e.isDisposed) e.onSuccess("")
                }

                override fun onError(ex: Exception) {
                    if (!e.isDisposed) e.onError(ex)
                }
            })

            syncFsm.process()
        }.flatMap { _: Any? ->
            Single.create { emitter: SingleEmitter<Any> ->
                competenciesSynchronizationService.sync(object : UpdateListener {
                    // Reached only after the attestation stage succeeded, because flatMap is
                    // skipped when the first Single errors.
                    override fun onEndUpdate() {
                        if (!emitter.isDisposed) emitter.onSuccess("")
                    }

                    override fun onError(ex: Exception) {
                        if (!emitter.isDisposed) emitter.onError(ex)
                    }
                })
            }
        }.subscribeOn(Schedulers.io()).subscribe(BiConsumer<Any?, Throwable> { _: Any?, e: Throwable? ->
            syncStarted.set(false)
            // Every error reaches the listener wrapped in a new Exception; only an IOException
            // also fires SyncError on the bus.
            if (e != null) {
                if (e is IOException) {
                    eventBus.fireEventOnUiThread(CoreEvents.SyncError())
                }
                listener.onError(Exception(e))
            } else {
                // There is no observeOn here, so the listener runs on whichever thread emitted,
                // not necessarily the main thread.
                listener.onEndUpdate()
                eventBus.fireEventOnUiThread(CoreEvents.SyncSuccess())
            }
        })
    }

    fun syncBlocking(listener: UpdateListener) {
        // Unlike sync(), this path and syncAndWaitOnMainThread refuse to start without a
        // connection.
        if (!networkStateProvider.isConnected) {
            listener.onError(Exception("network unavailable"))
            return
        }

        // A sync is already running, so this call only waits for the FSM to return to WAITING
        // instead of starting it again.
        if (syncFsm.currentState != SyncFsmState.WAITING) {
            waitForSyncDone(listener)
            return
        }

        // The same listener goes to both the attestation handler and the competencies sync, so it
        // can be notified once by each; syncStarted is not touched here.
        stateHandler.setListener(listener)
        syncFsm.process()
        competenciesSynchronizationService.syncBlocking(listener)
    }


    fun syncAndWaitOnMainThread(listener: UpdateListener) {
        if (!networkStateProvider.isConnected) {
            listener.onError(Exception("network unavailable"))
            return
        }

        if (syncFsm.currentState != SyncFsmState.WAITING) {
            waitForSyncDone(listener)
            return
        }

        // Same first stage as sync() but without the competencies step, and results are observed
        // on the main thread.
        Single.create { e: SingleEmitter<Any> ->
            stateHandler.setListener(object : UpdateListener {
                override fun onEndUpdate() {
                    if (!e.isDisposed) e.onSuccess("")
                }

                override fun onError(ex: Exception) {
                    if (!e.isDisposed) e.onError(ex)
                }
            })

            syncFsm.process()
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(BiConsumer<Any?, Throwable> { _: Any?, e: Throwable? ->
            when {
                e != null -> listener.onError(Exception(e))
                // The FSM can still be outside WAITING after the handler reported the end, so
                // completion is reported only once it returns there.
                syncFsm.currentState != SyncFsmState.WAITING -> waitForSyncDone(listener)
                else -> runOnUiThread(Runnable { listener.onEndUpdate() })
            }
        })
    }


    /**
     * The FSM keeps a single state-change listener, so installing this one replaces any other; it
     * removes itself once it fires.
     */
    internal fun waitForSyncDone(listener: UpdateListener) {
        val notified = AtomicBoolean(false)
        syncFsm.setStateChangeListener(object : SyncFsm.StateChangeListener {
            override fun onStateChanged(state: SyncFsmState?, newState: SyncFsmState) {
                // notified lets exactly one of this callback and the immediate check below deliver
                // onEndUpdate, even if both see WAITING.
                if (newState == SyncFsmState.WAITING && notified.compareAndSet(false, true)) {
                    runOnUiThread(Runnable { listener.onEndUpdate() })
                    syncFsm.setStateChangeListener(null)
                }
            }
        })
        // Covers the FSM reaching WAITING before the listener was installed, when no state change
        // would follow to trigger it.
        if (syncFsm.currentState == SyncFsmState.WAITING && notified.compareAndSet(false, true)) {
            syncFsm.setStateChangeListener(null)
            runOnUiThread(Runnable { listener.onEndUpdate() })
        }
    }

    internal fun runOnUiThread(runnable: Runnable) {
        // scheduleDirect posts to the main thread's queue even when called from it, so the
        // runnable runs later, never inline.
        AndroidSchedulers.mainThread().scheduleDirect(runnable)
    }
}
