/*
 * Runs the competencies sync through a state machine, with guards that stop a second sync from
 * starting over a running one. The init block builds a storage object over the three providers,
 * hands it with the API and isNew service to a state handler, and wraps that handler in a SyncFsm
 * whose WAITING state means idle. Each public entry point first checks module availability, then
 * attaches an UpdateListener to the handler and calls syncFsm.process(). They differ in threading.
 * sync runs on the io scheduler and fires bus events, syncAndWaitOnMainThread reports on the main
 * thread, and syncBlocking runs on the caller's thread.
 */
package com.elberex.attestation.sync.competencies

import com.elberex.attestation.data.providers.competencies.CompetenciesIsNewProvider
import com.elberex.attestation.data.providers.competencies.CompetenciesProvider
import com.elberex.attestation.data.providers.competencies.CompetenciesTestStatisticProvider
import com.elberex.attestation.data.services.CompetenciesApiService
import com.elberex.core.app.BaseApp
import com.elberex.core.events.AppEventBus
import com.elberex.core.events.CoreEvents
import com.elberex.core.services.ModuleAvailabilityProvider
import com.elberex.core.services.isnew.IsNewService
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.core.services.synchronization.UpdateListener
import com.elberex.core.services.synchronization.fsm.SyncFsm
import com.elberex.core.services.synchronization.fsm.SyncFsmState
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import java.io.IOException
import java.util.concurrent.atomic.AtomicBoolean
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Сервис синхронизации компетенций.
 */
@Singleton
class CompetenciesSynchronizationService @Inject constructor(
    val eventBus: AppEventBus,
    competenciesProvider: CompetenciesProvider,
    statisticProvider: CompetenciesTestStatisticProvider,
    val api: CompetenciesApiService,
    isNewService: IsNewService,
    private val isNewProvider: CompetenciesIsNewProvider,
    val networkStateProvider: NetworkStateProvider
) {

    private val moduleAvailabilityProvider: ModuleAvailabilityProvider
    /**
     * Set by the compare-and-set in sync and cleared in both of its subscriber callbacks. It
     * blocks a second sync call that passes the WAITING check before the machine has left WAITING.
     * The other entry points do not touch it.
     */
    private val syncStarted = AtomicBoolean(false)
    private val syncStorage: CompetenciesSyncStorage
    private val stateHandler: CompetenciesStateHandler
    /**
     * Every entry point, and inProgress, read this machine's current state. Any state other than
     * WAITING counts as a sync in progress.
     */
    internal val syncFsm: SyncFsm<CompetenciesSyncState>

    init {
        // The availability provider comes from the application assembly rather than the
        // constructor.
        BaseApp.getApplication().assembly.let {
            moduleAvailabilityProvider = it.getInstance(ModuleAvailabilityProvider::class.java)
        }
        syncStorage = CompetenciesSyncStorage(
            competenciesProvider,
            statisticProvider,
            isNewProvider
        )
        stateHandler = CompetenciesStateHandler(eventBus, syncStorage, api, isNewService)
        syncFsm = SyncFsm(stateHandler)
    }

    fun isNewProvider() = isNewProvider

    /** отправить статистику */
    suspend fun sendStatistic() {
        // The lock state is read before waiting for the lock. A caller that arrives while another
        // send holds the mutex waits for that send to finish, then skips sending. Concurrent calls
        // therefore produce one send.
        val isLocked = progressMutex.isLocked
        progressMutex.withLock {
            if (!isLocked) {
                stateHandler.sendTestStatistic()
            }
        }
    }

    /** обновить (асихронно) */
    fun sync(listener: UpdateListener) {
        if (!moduleAvailabilityProvider.isModuleAvailable("competencies")) {
            listener.onEndUpdate()
            return
        }
        // A sync already running or started is not joined. The caller is told it has ended at
        // once, without waiting for the running sync.
        if (syncFsm.getCurrentState() != SyncFsmState.WAITING || !syncStarted.compareAndSet(false, true)) {
            listener.onEndUpdate()
            return
        }

        // The emitted value is a placeholder. Only success versus error matters. The handler's
        // listener is replaced on each subscribe, so the most recent caller receives the handler's
        // callbacks.
        val observable: Single<Any> = Single.create { singleEmitter ->
            stateHandler.setListener(object : UpdateListener {
                override fun onEndUpdate() {
                    if (!singleEmitter.isDisposed) {
                        singleEmitter.onSuccess("")
                    }
                }

                override fun onError(exception: Exception) {
                    if (!singleEmitter.isDisposed) {
                        singleEmitter.onError(exception)
                    }
                }
            })
            syncFsm.process()
        }

        // Without observeOn, these callbacks run on whatever thread the state handler reports
        // from. The event is posted to the UI thread separately.
        observable.subscribeOn(Schedulers.io()).subscribe({
            syncStarted.set(false)
            eventBus.fireEventOnUiThread(CoreEvents.SyncSuccess())
            listener.onEndUpdate()
        }, { throwable ->
            syncStarted.set(false)
            // Only I/O failures fire SyncError. The listener receives every error, wrapped in a
            // new Exception.
            if (throwable is IOException) {
                eventBus.fireEventOnUiThread(CoreEvents.SyncError())
            }
            listener.onError(Exception(throwable))
        })
    }

    /** обновить (результат в UI-потоке) */
    fun syncAndWaitOnMainThread(listener: UpdateListener) {
        // Unlike sync, this returns without calling the listener when the module is unavailable.
        if (!moduleAvailabilityProvider.isModuleAvailable("competencies")) {
            return
        }
        if (!networkStateProvider.isConnected) {
            listener.onError(Exception("network unavailable"))
            return
        }

        // A sync already running is joined. The listener is called when the machine next reaches
        // WAITING.
        if (inProgress()) {
            waitForSyncDone(listener)
            return
        }

        val observable: Single<Any> = Single.create { singleEmitter ->
            stateHandler.setListener(object : UpdateListener {
                override fun onEndUpdate() {
                    if (!singleEmitter.isDisposed) {
                        singleEmitter.onSuccess("")
                    }
                }

                override fun onError(exception: Exception) {
                    if (!singleEmitter.isDisposed) {
                        singleEmitter.onError(exception)
                    }
                }
            })
            syncFsm.process()
        }

        observable.subscribeOn(Schedulers.io()).
            observeOn(AndroidSchedulers.mainThread()).
            subscribe({
                // The handler may report the end before the machine has returned to WAITING. In
                // that case the completion is deferred to waitForSyncDone.
                if (syncFsm.getCurrentState() != SyncFsmState.WAITING) {
                    // Report completion only once the FSM is back in WAITING.
                    waitForSyncDone(listener)
                } else {
                    runOnUiThread(Runnable { listener.onEndUpdate() })
                }
            }, { throwable ->
                listener.onError(Exception(throwable))
            })
    }

    internal fun waitForSyncDone(listener: UpdateListener) {
        // Both the state listener and the check after it may see WAITING. The compare-and-set lets
        // only the first of them call onEndUpdate.
        val notified = AtomicBoolean(false)
        syncFsm.setStateChangeListener(object : SyncFsm.StateChangeListener {
            override fun onStateChanged(oldState: SyncFsmState, newState: SyncFsmState) {
                if (newState == SyncFsmState.WAITING && notified.compareAndSet(false, true)) {
                    runOnUiThread(Runnable { listener.onEndUpdate() })
                    // Remove the listener, otherwise it would fire again
                    // every time a later sync finishes.
                    syncFsm.setStateChangeListener(null)
                }
            }
        })
        // The machine may have returned to WAITING before the listener was set.
        if (syncFsm.currentState == SyncFsmState.WAITING && notified.compareAndSet(false, true)) {
            syncFsm.setStateChangeListener(null)
            runOnUiThread(Runnable { listener.onEndUpdate() })
        }
    }

    internal fun runOnUiThread(runnable: Runnable) {
        // Queues the runnable on the main thread instead of running it inline, even when the
        // caller is already on that thread.
        AndroidSchedulers.mainThread().scheduleDirect(runnable)
    }

    fun inProgress(): Boolean = syncFsm.getCurrentState() != SyncFsmState.WAITING

    /**
     * @param listener слушатель синхронизации
     */
    fun syncBlocking(listener: UpdateListener) {
        if (!moduleAvailabilityProvider.isModuleAvailable("competencies")) {
            return
        }
        if (!networkStateProvider.isConnected) {
            listener.onError(Exception("network unavailable"))
            return
        }
        // The listener is given to the handler directly. No bus events are fired, and syncStarted
        // is left unchanged.
        if (syncFsm.getCurrentState() != SyncFsmState.WAITING) {
            waitForSyncDone(listener)
            return
        }
        stateHandler.setListener(listener)
        syncFsm.process()
    }

    /**
     * Declared after the init block. It is not used during construction, so the later
     * initialization is not a problem.
     */
    private val progressMutex = Mutex()
}
