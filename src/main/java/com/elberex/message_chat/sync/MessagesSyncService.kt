/*
 * Runs one messages sync at a time through a SyncFsm driven by MessagesStateHandler, and reports
 * the outcome to the caller's listener and to the app event bus. sync launches a coroutine that
 * installs a one-shot listener on the handler. It then runs the state machine on the IO dispatcher
 * and suspends until the handler reports an end or an error. The syncInFlight flag and the
 * machine's WAITING state together decide whether a new run may start.
 */
package com.elberex.message_chat.sync

import com.elberex.core.app.BaseApp
import com.elberex.core.events.AppEventBus
import com.elberex.core.events.CoreEvents
import com.elberex.core.services.synchronization.EmptyUpdateListener
import com.elberex.core.services.synchronization.UpdateListener
import com.elberex.core.services.synchronization.fsm.SyncFsm
import com.elberex.core.services.synchronization.fsm.SyncFsmState
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MessagesSyncService : CoroutineScope {
    /**
     * The getter builds a new SupervisorJob on each access, so each launched sync gets its own
     * parent job.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + SupervisorJob()

    private val stateHandler =
        BaseApp.getApplication().assembly.getInstance(MessagesStateHandler::class.java)
    private val eventBus =
        BaseApp.getApplication().assembly.getInstance(AppEventBus::class.java)

    private val syncFsm: SyncFsm<Any> = SyncFsm(stateHandler)

    private val syncInFlight = AtomicBoolean(false)

    fun sync(listener: UpdateListener = EmptyUpdateListener()) {
        // A sync already launched or past WAITING is not restarted; the caller is told it ended
        // at once, without an error.
        if (syncFsm.currentState != SyncFsmState.WAITING || !syncInFlight.compareAndSet(false, true)) {
            listener.onEndUpdate()
            return
        }

        // The coroutine starts on Main; only the state machine work and the wait move to IO.
        launch {
            // The sync result is the error reported by the state handler, or the one thrown while waiting
            val error = runCatching {
                withContext(Dispatchers.IO) {
                    val deferred = CompletableDeferred<Throwable?>()
                    stateHandler.setListener(object : UpdateListener {
                        override fun onEndUpdate() {
                            deferred.complete(null)
                        }

                        override fun onError(ex: Exception) {
                            deferred.complete(ex)
                        }
                    })
                    syncFsm.process()

                    // Suspends until the handler calls one of the listener methods; syncInFlight
                    // stays set until then.
                    deferred.await()
                }
            }.getOrElse { it }
            // The flag is cleared before the listener is called, so a listener may start another
            // sync.
            syncInFlight.set(false)

            if (error != null) {
                eventBus.fireEventOnUiThread(CoreEvents.SyncError())
                // The reported error becomes the cause of a new Exception.
                listener.onError(Exception(error))
            } else {
                listener.onEndUpdate()
                eventBus.fireEventOnUiThread(CoreEvents.SyncSuccess())
            }
        }
    }
}
