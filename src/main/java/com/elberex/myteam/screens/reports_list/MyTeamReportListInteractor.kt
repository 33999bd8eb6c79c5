/*
 * Runs the team reports list screen's data work. It resolves its services lazily from the
 * application assembly. getItems passes the emitter, the optional manager id and the interactor
 * itself to MyTeamReportListInteractorGetItemsClosure, which runs through runCoroutineWithEmitter.
 * That closure can therefore reach the internal providers and helpers here. The helpers translate
 * between content-type strings and numeric type ids in both directions.
 */
package com.elberex.myteam.screens.reports_list

import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.providers.FilterByContentTypeProvider
import com.elberex.core.services.ModuleAvailabilityProvider
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.core.services.repository.EmitListener
import com.elberex.core.services.repository.runCoroutineWithEmitter
import com.elberex.myteam.services.MyTeamApiService
import com.elberex.myteam.services.MyTeamStringProvider
import com.elberex.screens.types.base.interactor.Interactor

class MyTeamReportListInteractor : Interactor() {

    /**
     * Each service is looked up only on first access, not when the interactor is built. The
     * internal ones stay visible to the closure classes in this module.
     */
    internal val availabilityProvider by lazy {
        BaseApp.getApplication()
            .assembly
            .getInstance(ModuleAvailabilityProvider::class.java)
    }

    internal val resourceProvider by lazy {
        BaseApp.getApplication()
            .assembly
            .getInstance(MyTeamStringProvider::class.java)
    }

    private val networkProvider by lazy {
        BaseApp.getApplication()
            .assembly
            .getInstance(NetworkStateProvider::class.java)
    }

    internal val api by lazy {
        BaseApp.getApplication()
            .assembly
            .getInstance(MyTeamApiService::class.java)
    }

    internal val filterByContentTypeProvider by lazy {
        BaseApp.getApplication()
            .assembly
            .getInstance(FilterByContentTypeProvider::class.java)
    }

    /**
     * Builds nothing itself; the list reaches the caller only through the emitter. A null
     * managerId is passed through unchanged.
     */
    fun getItems(emitter: EmitListener<List<ComponentData>>, managerId: Int?) {
        runCoroutineWithEmitter(
            emitter, MyTeamReportListInteractorGetItemsClosure(this, managerId)
        )
    }

    /**
     * Any string not listed, including an empty one, falls back to 2; for example "tests" gives 4
     * and "courses" gives 2.
     */
    internal fun convertType(type: String): Int {
        return when (type) {
            "learning_programs" -> 6
            "trainings" -> 3
            "tests" -> 4
            "interviews" -> 5
            else -> 2
        }
    }

    /**
     * Uses exactly the same table and fallback as convertType, so both return equal ids for equal
     * input.
     */
    internal fun convertContentTypeToId(type: String): Int {
        return when (type) {
            "learning_programs" -> 6
            "trainings" -> 3
            "tests" -> 4
            "interviews" -> 5
            else -> 2
        }
    }

    /**
     * Checks connectivity at the moment of the call; the result is not cached.
     */
    fun isOnline() = networkProvider.isConnected()

    /**
     * Reverses the table above: "trainings" -> 3 -> "trainings" round-trips. A fallback id of 2,
     * or any unlisted id, gives an empty string, so an unknown type does not survive the round
     * trip.
     */
    internal fun convertToContentType(type: Int): String =
        when (type) {
            6 -> "learning_programs"
            3 -> "trainings"
            5 -> "interviews"
            4 -> "tests"
            else -> ""
        }
}
