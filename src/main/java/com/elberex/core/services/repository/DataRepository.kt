/*
 * Loads one data set from up to three sources in turn: the memory cache, then the database, then
 * the network. Each result is reported to an EmitListener between onStart and onCompleted.
 * Subclasses supply the hooks that read and write each store. getData passes database and network
 * results through addToCache and then getFromCache, so the emitted value is always read back from
 * memory. Any Source values among the varargs choose which stages run.
 */
package com.elberex.core.services.repository

import com.elberex.core.app.BaseApp
import com.elberex.core.services.MaintenanceException
import com.elberex.core.services.UpdateException
import com.elberex.core.services.network.NetworkStateProvider
import retrofit2.HttpException
import java.net.UnknownHostException
import java.sql.SQLException
import java.util.concurrent.CancellationException

abstract class DataRepository<NetworkModel, DatabaseModel>(
        protected val memoryData: MemoryStorage<DatabaseModel>?,
        protected val networkModelToDatabaseModelMapper: Mapper<NetworkModel, DatabaseModel>
) {
  private val networkStateProvider: NetworkStateProvider =
          BaseApp.getApplication().getAssembly().getInstance(NetworkStateProvider::class.java)

  /**
   * True when args hold no Source, which makes every stage run.
   */
  private fun Array<out Any>.isNotSourceSpecified(): Boolean = filterIsInstance<Source>().isEmpty()

  private fun Array<out Any>.containSource(source: Source): Boolean = contains(source)

  open suspend fun getData(emitter: EmitListener<DatabaseModel>, vararg args: Any = emptyArray()) {
    emitter.onStart()
    // The cache stage runs only when memoryData exists and reports a cache; an exception thrown by
    // emitter.onSuccess goes to emitter.onError instead of propagating.
    if ((args.containSource(Source.CACHE) || args.isNotSourceSpecified()) && memoryData?.hasCache == true) {
      runCatching { getFromCache(*args) }.onSuccess {
          runCatching { emitter.onSuccess(it, Source.CACHE) }.getOrElse { exception -> emitter.onError(exception) }
        }.onFailure { exception -> emitter.onError(exception) }
    }
    if (args.containSource(Source.DATABASE) || args.isNotSourceSpecified()) {
      // This call is outside runCatching, so an exception from getFromDatabase or addToCache
      // leaves getData before onCompleted.
      addToCache(getFromDatabase(*args), *args)
      if (memoryData?.hasCache == true) {
        runCatching { getFromCache(*args) }.onSuccess {
            runCatching { emitter.onSuccess(it, Source.DATABASE) }.getOrElse { exception ->
              exception.printStackTrace()
              emitter.onError(exception)
            }
          }.onFailure { exception ->
            exception.printStackTrace()
            emitter.onError(exception)
          }
      }
    }
    if (args.containSource(Source.NETWORK) || args.isNotSourceSpecified()) {
      runCatching {
          // Being offline becomes an UnknownHostException, so it takes the same failure path as a
          // failed request.
          if (networkStateProvider.isConnected().not()) throw UnknownHostException()
          val networkModel = getFromNetwork(*args)
          val databaseModel = networkModelToDatabaseModelMapper.map(networkModel)
          // The mapped result is stored first and then read back from the database into the cache,
          // so the emitted value matches what was persisted.
          addToDatabase(databaseModel, *args)
          addToCache(getFromDatabase(*args), *args)
          // A failing error callback here falls through to the database fallback below
          runCatching { getFromCache(*args) }.onSuccess {
              runCatching { emitter.onSuccess(it, Source.NETWORK) }.getOrElse { exc ->
                exc.printStackTrace()
                emitter.onError(exc)
              }
            }.onFailure { exception ->
              exception.printStackTrace()
              emitter.onError(exception)
            }
        }.onFailure { exception ->
          if (exception is HttpException) onError(exception)
          else if (exception is CancellationException) {
            // Cancellation returns here, skipping emitter.onError, the database fallback and
            // onCompleted; an HttpException reaches the subclass onError and then emitter.onError
            // as well.
            return
          }
          emitter.onError(exception)
          // Fall back to whatever the database holds
          addToCache(getFromDatabase(*args), *args)
          runCatching { getFromCache(*args) }.onSuccess {
              runCatching { emitter.onSuccess(it, Source.DATABASE) }.getOrElse { exc ->
                exc.printStackTrace()
                emitter.onError(exc)
              }
            }.onFailure { exc ->
              exc.printStackTrace()
              emitter.onError(exc)
            }
        }
    }
    emitter.onCompleted()
  }

  protected abstract suspend fun getFromDatabase(vararg args: Any): DatabaseModel

  protected abstract suspend fun getFromCache(vararg args: Any): DatabaseModel

  /**
   * MaintenanceException and UpdateException from here reach emitter.onError, after which the
   * database fallback still emits.
   */
  @Throws(MaintenanceException::class, UpdateException::class)
  protected abstract suspend fun getFromNetwork(vararg args: Any): NetworkModel

  @Throws(SQLException::class) protected abstract suspend fun addToDatabase(dbModel: DatabaseModel, vararg args: Any)

  protected abstract suspend fun addToCache(model: DatabaseModel, vararg args: Any)

  /**
   * Called only for HTTP failures on the network stage, before the emitter is told.
   */
  protected abstract fun onError(e: HttpException)
}
