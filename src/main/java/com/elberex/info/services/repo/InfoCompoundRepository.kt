/*
 * Loads, refreshes and sends info statistics on the IO dispatcher, reporting results to the caller
 * through EmitListener callbacks. getData starts a coroutine that runs updateSaveData, while
 * sendStatistics sends through sendRepository and, once that completes, chains into updatedAtData
 * with the same listener and args. The update steps hand their work to closure objects that get
 * this repository, the listener and the args. The only mutable state is the job from the latest
 * getData call, which cancel acts on.
 */
package com.elberex.info.services.repo

import com.elberex.core.app.BaseApp
import com.elberex.core.services.repository.EmitBuilder
import com.elberex.core.services.repository.EmitListener
import java.util.concurrent.CancellationException
import javax.inject.Singleton
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@Singleton
class InfoCompoundRepository : CoroutineScope {
    private var job: Job? = null

    /**
     * All three repositories are fetched from the application's assembly when this object is
     * constructed, so the application must already be available then.
     */
    internal val repository: InfoRepository = BaseApp.getApplication().assembly.getInstance(InfoRepository::class.java)
    internal val updatesRepository: InfoUpdateRepository = BaseApp.getApplication().assembly.getInstance(InfoUpdateRepository::class.java)
    internal val sendRepository: InfoStatisticSendRepository = BaseApp.getApplication().assembly.getInstance(InfoStatisticSendRepository::class.java)

    /**
     * Each read builds a fresh Job, so coroutines launched at different times share no parent, and
     * cancelling one leaves the others running.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.IO + Job()

    fun getData(listener: EmitListener<InfoDatabaseData>, args: Array<out Any>) {
        // Each call overwrites the stored job, so cancel reaches only the coroutine from the most
        // recent getData call.
        job = launch(coroutineContext) {
            withContext(Dispatchers.IO) {
                updateSaveData(listener, *args)
            }
        }
    }

    suspend fun updateSaveData(
        listener: EmitListener<InfoDatabaseData>,
        vararg args: Any
    ) {
        withContext(Dispatchers.IO, InfoCompoundRepositoryUpdateSaveDataClosure2(this, listener, args))
    }

    suspend fun sendStatistics(
        listener: EmitListener<InfoDatabaseData>?,
        vararg args: Any
    ) {
        withContext(Dispatchers.IO) {

            // Once the statistics are sent, refresh the "updated at" data for the caller.
            val emitListener = EmitBuilder<InfoDatabaseData>()
                .onCompleted {
                    // With a null listener nobody receives the result, so the follow-up refresh is
                    // skipped.
                    if (listener != null) {
                        updatedAtData(listener, *args)
                    }
                }.onError {
                    it.printStackTrace()
                    // The error path still ends with onCompleted, so the caller always sees the
                    // flow finish.
                    listener?.onError(it)
                    listener?.onCompleted()
                }.build()

            sendRepository.sendData(
                listener = emitListener
            )

        }
    }

    suspend fun updatedAtData(
        listener: EmitListener<InfoDatabaseData>,
        vararg args: Any
    ) {
        withContext(Dispatchers.IO, InfoCompoundRepositoryUpdatedAtDataClosure2(this, listener, args))
    }

    internal suspend fun updateData(
        result: InfoUpdatesData,
        listener: EmitListener<InfoDatabaseData>,
        args: Array<out Any>
    ) {
        withContext(Dispatchers.IO, InfoCompoundRepositoryUpdateDataClosure2(this, listener, result, args))
    }

    fun cancel(message: String = "Manual cancel job") {
        // Nothing is cancelled when getData was never called or its job has already finished.
        if (job != null && job?.isActive == true) {
            job?.cancel(CancellationException(message))
        }
    }


}
