/*
 * sendData runs getFromDatabase, addToNetwork and addToDatabase in that order inside one Mutex,
 * with the two mappers converting between the steps. A failing step skips the rest. Subclasses
 * implement the three steps and onError.
 */
package com.elberex.core.services.repository

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Sends data kept on the device (offline statistics, marks) to the server: reads it from the
 * database, maps it to what is sent, sends it, maps the server's answer back and stores it, which
 * is where subclasses drop the rows the server confirmed. Sends never overlap: a call made during
 * a send waits for it, then sends what is left.
 */
abstract class SendRepository<NetworkModel, SendModel, DatabaseModel>(
    protected val networkToDbMapper: Mapper<NetworkModel, DatabaseModel>,
    protected val dbDiffToNetworkMapper: Mapper<DatabaseModel, SendModel>
) {

    /**
     * A kotlinx Mutex is not reentrant: a step that calls sendData on the same repository would
     * suspend forever.
     */
    private val mutex = Mutex()

    abstract suspend fun getFromDatabase(args: Array<Any?>): DatabaseModel

    abstract suspend fun addToNetwork(model: SendModel): NetworkModel

    abstract suspend fun addToDatabase(model: DatabaseModel)

    /**
     * Told of a failed send before the listener.
     */
    abstract fun onError(error: Throwable)

    /**
     * True while a send is running.
     */
    fun inProgress(): Boolean = mutex.isLocked

    /**
     * The listener gets onStart, then onCompleted once the data is sent and stored, or onError
     * when reading, sending or storing failed (then nothing is stored and the rows stay queued).
     */
    suspend fun <T> sendData(listener: EmitListener<T>? = null, vararg args: Any?) {
        // Called before the lock is taken, so onStart fires even while the call waits for another
        // send.
        listener?.onStart()
        try {
            mutex.withLock {
                val databaseModel = getFromDatabase(arrayOf(*args))
                val networkModel = addToNetwork(dbDiffToNetworkMapper.map(databaseModel))
                addToDatabase(networkToDbMapper.map(networkModel))
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            onError(e)
            listener?.onError(e)
            return
        }
        // Runs after the lock is released, so the listener may start another send.
        listener?.onCompleted()
    }
}
