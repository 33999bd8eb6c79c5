/*
 * Runs the events sync state machine on an RxJava io thread and reports the result to the caller
 * and to the app event bus. sync starts a run only when the machine is WAITING and the syncStarted
 * flag can be claimed. A listener set on the state handler completes a Single, and its subscriber
 * clears the flag and fires SyncSuccess or SyncError before notifying the caller. sendStatistic
 * sends the stored is-new ids through the same handler, guarded by a mutex.
 */
package com.elberex.events.services.sync

import com.elberex.core.events.AppEventBus
import com.elberex.core.events.CoreEvents
import com.elberex.core.services.synchronization.UpdateListener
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
class EventsSyncService @Inject constructor(
        private val stateHandler : EventsStateHandler,
        private val eventBus: AppEventBus,
){
        private val syncFsm = SyncFsm<Unit>(stateHandler)
        private val progressMutex = Mutex()
        /**
         * Claimed by compareAndSet in sync and cleared in the subscriber, so two threads that both
         * see WAITING still start only one run.
         */
        private val syncStarted = AtomicBoolean(false)

        suspend fun sendStatistic() {
                // The lock state is read before taking the lock, so a call that finds the mutex
                // already held waits for it and then skips sending.
                val isLocked = progressMutex.isLocked
                progressMutex.withLock {
                        if(!isLocked){
                                // отправляем статистику
                                stateHandler.sendIsNew()
                        }
                }
        }

        fun sync(listener: UpdateListener) {

                // Any state but WAITING, or a sync already started, means a sync is already
                // running; the caller is told it ended without starting another.
                if (syncFsm.getCurrentState() !== SyncFsmState.WAITING || !syncStarted.compareAndSet(false, true)) {
                        listener.onEndUpdate()
                        return
                }

                // The Single ends only when the listener gets onEndUpdate or onError; the
                // isDisposed checks drop results that arrive after disposal.
                Single.create<String> { e ->
                        val subscriberListener = object : UpdateListener {
                                override fun onEndUpdate() {
                                        if (!e.isDisposed) {
                                                e.onSuccess("")
                                        }
                                }

                                override fun onError(ex: Exception) {
                                        if (!e.isDisposed) {
                                                e.onError(ex)
                                        }
                                }
                        }
                        stateHandler.setListener(subscriberListener)
                        syncFsm.process()
                }.subscribeOn(Schedulers.io())
                        .subscribe { _, error ->
                                syncStarted.set(false)
                                if (error != null) {
                                        eventBus.fireEventOnUiThread(CoreEvents.SyncError())
                                        // The Rx throwable is wrapped because
                                        // UpdateListener.onError takes an Exception.
                                        listener.onError(Exception(error))
                                } else {
                                        eventBus.fireEventOnUiThread(CoreEvents.SyncSuccess())
                                        listener.onEndUpdate()
                                }
                        }


        }
}
