/*
 * Runs a chain of learn-data repository steps on the IO dispatcher and reports results to an
 * EmitListener. getData launches a coroutine that runs updateSaveData. updateSaveData,
 * updatedAtData and updateData each pass a closure object, built from this repository, the
 * listener and the args, to withContext as the block. sendStatistics sends statistics and, on
 * success, continues with updatedAtData.
 */
package com.elberex.learn.services.repo

import com.elberex.core.app.BaseApp
import com.elberex.core.services.repository.EmitBuilder
import com.elberex.core.services.repository.EmitListener
import java.util.concurrent.CancellationException
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class LearnCompoundRepository : CoroutineScope {

    internal val updatedAtRepository = BaseApp.getApplication().assembly.getInstance(LearnUpdateRepository::class.java)

    internal val repository = BaseApp.getApplication().assembly.getInstance(LearnRepository::class.java)

    internal val sendRepository = BaseApp.getApplication().assembly.getInstance(LearnStatisticSendRepository::class.java)

    /**
     * The getter makes a new Job on every read, so each launch gets its own parent job. That is
     * why getData keeps the launched Job in job, for cancel to use.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.IO + Job()

    private var job: Job? = null

    fun getData(listener: EmitListener<LearnDatabaseNewModel>, vararg args: Any) {
        // Only the latest launched job is kept, so a second getData call replaces the reference
        // and cancel no longer reaches the earlier job.
        job = this.launch(context = this.coroutineContext) {
            try {
                withContext(Dispatchers.IO) {
                    updateSaveData(listener, *args)
                }
            } catch (exception: CancellationException) {
                // A cancel() call ends up here, and the exception is printed instead of being
                // rethrown.
                exception.printStackTrace()
            }
        }
    }

    suspend fun updateSaveData(listener: EmitListener<LearnDatabaseNewModel>, vararg args: Any) {
        withContext(Dispatchers.IO, LearnCompoundRepositoryUpdateSaveDataClosure2(this, listener, args))
    }

    internal suspend fun sendStatistics(listener: EmitListener<LearnDatabaseNewModel>, vararg args: Any) {
        withContext(Dispatchers.IO) {

            sendRepository.sendData(
                    EmitBuilder<LearnDatabaseNewModel>()
                            .onCompleted {
                                // A successful send moves on to updatedAtData with the same
                                // listener and args.
                                updatedAtData(listener, *args)
                            }
                            .onError {
                                // On failure the listener gets the error and then onCompleted, so
                                // it still sees the chain end.
                                it.printStackTrace()
                                listener.onError(it)
                                listener.onCompleted()
                            }
                            .build()
            )
        }
    }

    internal suspend fun updatedAtData(listener: EmitListener<LearnDatabaseNewModel>, vararg args: Any) {
        withContext(Dispatchers.IO, LearnCompoundRepositoryUpdatedAtDataClosure2(this, listener, args))
    }

    internal suspend fun updateData(result: LearnUpdatedAtData, listener: EmitListener<LearnDatabaseNewModel>, vararg args: Any) {
        withContext(Dispatchers.IO, LearnCompoundRepositoryUpdateDataClosure2(this, listener, result, args))
    }

    fun clear() {
        repository.clear()
    }

    fun cancel(message: String = "Manual cancel job") {
        // The message becomes the CancellationException that getData catches.
        if (job != null && job!!.isActive) job?.cancel(CancellationException(message))
    }
}
