package com.elberex.learningprograms.services.repo

import com.elberex.core.services.repository.CompoundRepository
import com.elberex.core.services.repository.EmitBuilder
import com.elberex.core.services.repository.EmitListener
import com.elberex.learningprograms.services.LearningProgramSendRepository
import java.util.concurrent.CancellationException
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Every sub-repository is built from the same moduleId, so they all work on one module.
 */
class LearningProgramCompoundRepository(
    val moduleId: Int
) : CompoundRepository<LearningProgramsDatabase>, CoroutineScope {

    /**
     * The getter builds a fresh Job on every read, so launches from getData never share a parent
     * and are cancelled only through the stored job.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.IO + Job()

    private var job: Job? = null

    internal val updatedAtRepository = LearningProgramsUpdateRepository(moduleId)
    internal val repository = LearningProgramsDataRepository(moduleId)
    internal val sendRepository = LearningProgramSendRepository(moduleId)

    override fun getData(
        listener: EmitListener<LearningProgramsDatabase>?,
        vararg args: Any
    ) {
        // Only the latest launch is kept; an earlier one still running can no longer be reached by
        // cancel.
        job = launch(coroutineContext) {
            try {
                listener?.onStart()
                updateSaveData(listener, *args)
            } catch (e: CancellationException) {
                e.printStackTrace()
            }
        }

    }

    /**
     * @param listener EmitListener[LearningProgramsDatabase]? or null
     * @param args Array<Any>
     */
    override suspend fun updateSaveData(
        listener: EmitListener<LearningProgramsDatabase>?,
        vararg args: Any
    ) = withContext(Dispatchers.IO, LearningProgramCompoundRepositoryUpdateSaveDataClosure2(this, listener, args))

    /**
     * Method for sending statistics data
     * @see com.elberex.learningprograms.services.LearningProgramSendRepository
     * @param listener EmitListener<LearningProgramsDatabase> or null
     * @param args Array<Any>
     */
    override suspend fun sendStatistics(
        listener: EmitListener<LearningProgramsDatabase>?,
        vararg args: Any
    ) = withContext(Dispatchers.IO) {
        // The caller's listener is not handed to the send; it runs only when the send completes,
        // and a send error is printed and passed to it, followed by completion.
        val sendListener = EmitBuilder<LearningProgramsDatabase>()
            .onCompleted { listener?.apply { updatedAtData(listener, args) } }
            .onError {
                it.printStackTrace()
                listener?.onError(it)
                listener?.onCompleted()
            }
            .build()
        sendRepository.sendData(sendListener, *args)
    }

    /**
     * @param listener EmitListener<LearningProgramsDatabase> or null
     * @param args Array<Any>
     */
    internal suspend fun updatedAtData(
        listener: EmitListener<LearningProgramsDatabase>?,
        args: Array<out Any>
    ) = withContext(Dispatchers.IO, LearningProgramCompoundRepositoryUpdatedAtDataClosure2(this, listener, args))

    internal suspend fun updateData(
        result: LearningProgramsDatabaseUpdatedAt,
        listener: EmitListener<LearningProgramsDatabase>?,
        args: Array<out Any>
    ) = withContext(Dispatchers.IO, LearningProgramCompoundRepositoryUpdateDataClosure2(this, listener, result, args))

    /**
     * Canceling current job
     * @param message String
     */
    override fun cancel(message: String) {
        // A finished or never-started job is left alone, so calling cancel early or twice does
        // nothing.
        if (job?.isActive == true)
            job?.cancel(CancellationException(message))
    }

    /**
     * Method to check if there are data being sent
     * @see com.elberex.learningprograms.services.LearningProgramSendRepository
     * @return Boolean data is sending
     */
    override fun isSending(): Boolean = sendRepository.inProgress()
}
