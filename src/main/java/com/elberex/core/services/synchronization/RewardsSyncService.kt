/*
 * Coordinates sending rewards statistics and syncing rewards as a singleton. sendStatistic
 * serialises sends through a mutex. sync runs the state machine on an RxJava IO thread, with at
 * most one run at a time, and turns the state handler's listener callbacks into a Single whose
 * outcome is passed to the caller's listener.
 */
package com.elberex.core.services.synchronization

import com.elberex.core.services.synchronization.fsm.SyncFsm
import com.elberex.core.services.synchronization.fsm.SyncFsmState
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.atomic.AtomicBoolean
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

@Singleton
class RewardsSyncService @Inject constructor(
    private val stateHandler: RewardsStateHandler
) {
    private val syncFsm = SyncFsm<Any?>(stateHandler)
    private val progressMutex = Mutex()
    private val syncRunning = AtomicBoolean(false)

    suspend fun sendStatistic() {
        // If a send is already in progress, wait for it and skip sending again
        val isLocked = progressMutex.isLocked
        progressMutex.withLock {
            if (!isLocked) {
                stateHandler.sendData(null)
            }
        }
    }

    fun sync(
        listener: UpdateListener
    ) {
        // Outside WAITING, or while a sync is running, the listener is told the update ended at once, without any sync.
        if (syncFsm.currentState == SyncFsmState.WAITING && syncRunning.compareAndSet(false, true)) {
            // Each sync replaces the handler's listener, and each callback checks isDisposed so
            // that emissions arriving after disposal are dropped.
            Single.create<String> {
                stateHandler.setListener(object : UpdateListener {
                    override fun onError(ex: Exception) {
                        if (!it.isDisposed) it.onError(ex)
                    }

                    override fun onEndUpdate() {
                        if (!it.isDisposed) it.onSuccess("")
                    }
                })
                syncFsm.process()
            }
                .subscribeOn(Schedulers.io())
                .subscribe { _, throwable ->
                    syncRunning.set(false)
                    if (throwable != null) {
                        // The caller receives a new Exception whose cause is the original
                        // throwable.
                        listener.onError(Exception(throwable))
                    } else {
                        listener.onEndUpdate()
                    }
                }
        } else {
            listener.onEndUpdate()
        }
    }
}
