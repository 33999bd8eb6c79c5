/*
 * Runs one batched fetch for every registered sync type and reports the outcome to each type's
 * listener. Callers first store an id per type, plus a material type string for
 * EMPLOYEES_BY_MATERIAL, then register a listener and call sync(). The sync() call takes a
 * snapshot of the registered types and performs each request blocking on the io scheduler. It
 * gathers the results into one shared SyncResults and delivers it on the main-thread scheduler.
 * Any single failure aborts the whole batch, and every listener then receives a failed result that
 * carries the throwable.
 */
package com.elberex.myteam.services.sync

import android.annotation.SuppressLint
import com.elberex.core.di.annotations.MainThread
import com.elberex.core.services.events.EventsApiService
import com.elberex.myteam.services.MyTeamApiService
import io.reactivex.Scheduler
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class SyncInteractorService @Inject constructor(
        private val api: MyTeamApiService,
        @MainThread private val mainThreadScheduler: Scheduler,
        private val eventsApiService: EventsApiService

) {
    /**
     * Each type has one listener, so adding a second listener for a type replaces the first.
     */
    private val listeners = HashMap<SyncType, SyncListener>()
    private val idParameters = HashMap<SyncType, Int>()
    private val typeParameters = HashMap<SyncType, String>()

    @SuppressLint("CheckResult")
    fun sync() {
        listeners.values.forEach { it.onSyncStart() }

        // Takes a copy of the current types so that later listener changes do not alter which
        // requests run or who is notified.
        val types = HashSet(listeners.keys)

        Single.create<SyncResults> { emitter ->
            val results = SyncResults()

            try {
                types.forEach {
                    when (it) {
                        // Each required id must be set through addIdParameter beforehand. A
                        // missing id throws a NullPointerException, which is caught below and
                        // fails the whole batch.
                        SyncType.EMPLOYEES -> results.employees = api.getEmployeesSingle(idParameters[SyncType.EMPLOYEES]!!).blockingGet()
                        SyncType.MATERIALS -> results.materials = api.getMaterials(idParameters[SyncType.MATERIALS]!!).blockingGet()
                        SyncType.EMPLOYEES_BY_MATERIAL -> results.employeesByTraining = api.getMaterialEmployees(typeParameters[SyncType.EMPLOYEES_BY_MATERIAL]!!, idParameters[SyncType.EMPLOYEES_BY_MATERIAL]!!).blockingGet()
                        SyncType.MATERIALS_BY_EMPLOYEE -> results.trainingsByEmployee = api.getUserMaterials(idParameters[SyncType.MATERIALS_BY_EMPLOYEE]!!).blockingGet()
                        // NONE listeners only hear the sync start and results; no request is made for them.
                        SyncType.NONE -> {}
                    }
                }

                results.isSuccess = true
                emitter.onSuccess(results)
            } catch (e: Exception) {
                emitter.onError(e)
            }
        }.subscribeOn(Schedulers.io())
            .observeOn(mainThreadScheduler)
            .subscribe(
                    //onSuccess
                    { results: SyncResults ->
                        types.forEach {
                            // The listener is looked up again at delivery time, so one removed
                            // before completion is skipped and one replaced in the meantime
                            // receives the results instead.
                            listeners[it]?.onSyncComplete(results)
                        }
                    },

                    //onError
                    { throwable ->
                        val results = SyncResults()
                        results.isSuccess = false
                        results.throwable = throwable

                        types.forEach {
                            listeners[it]?.onSyncComplete(results)
                        }
                    }

            )
    }

    fun addSyncListener(type: SyncType, listener: SyncListener) {
        listeners[type] = listener
    }

    fun removeListenerForType(type: SyncType?) {
        listeners.remove(type)
    }

    fun addIdParameter(type: SyncType, id: Int) {
        idParameters[type] = id
    }

    fun addTypeParameter(type: SyncType, materialType: String) {
        typeParameters[type] = materialType
    }

}
