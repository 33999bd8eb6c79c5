/*
 * Gives the events home screen its online status, the stored counters of new plans and events, and
 * the totals of events and plans. Totals come from an API request that reads the pagination total
 * count. The local counts from EventsProvider are used whenever the device is offline, the request
 * throws, the total is missing or reading it throws. Its four services are fetched from the
 * application assembly when the interactor is built.
 */
package com.elberex.events.screens.home

import com.elberex.core.app.BaseApp
import com.elberex.core.services.events.EventsApiService
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.events.services.EventsModuleStorage
import com.elberex.events.services.EventsProvider
import com.elberex.screens.types.base.interactor.Interactor

import java.net.UnknownHostException

class EventsHomeInteractor : Interactor() {

    private val eventsProvider: EventsProvider = BaseApp.getApplication().assembly.getInstance(EventsProvider::class.java)
    private val eventsModuleStorage: EventsModuleStorage = BaseApp.getApplication().assembly.getInstance(EventsModuleStorage::class.java)
    private val eventsApi: EventsApiService = BaseApp.getApplication().assembly.getInstance(EventsApiService::class.java)
    private val networkStateManager: NetworkStateProvider = BaseApp.getApplication().assembly.getInstance(NetworkStateProvider::class.java)

    fun isOnline(): Boolean = networkStateManager.isConnected()
    fun newPlansCount(): Int = eventsModuleStorage.countNewPlans
    fun newEventsCount(): Int = eventsModuleStorage.countNewEvents

    // Falls back to the locally stored count when offline or the request fails
    internal suspend fun getEventsCount(): Int {
        val eventsResponse = try {
            if (!isOnline())
                // Thrown only to reach the catch below, so offline and failed requests share one
                // fallback path.
                throw UnknownHostException()

            eventsApi.eventWithLimit(0, "events")
        } catch (e: Throwable) {
            return eventsProvider.getEventsCount()
        }

        return try {
            // A null anywhere along success, meta or pagination yields the local count instead.
            eventsResponse.success?.meta?.pagination?.totalCount ?: eventsProvider.getEventsCount()
        } catch (e: Throwable) {
            eventsProvider.getEventsCount()
        }
    }

    // Falls back to the locally stored count when offline or the request fails
    internal suspend fun getPlansCount(): Int {
        val eventsResponse = try {
            if (!isOnline())
                throw UnknownHostException()

            eventsApi.eventWithLimit(0, "plans")
        } catch (e: Throwable) {
            return eventsProvider.getPlansCount()
        }

        return try {
            eventsResponse.success?.meta?.pagination?.totalCount ?: eventsProvider.getPlansCount()
        } catch (e: Throwable) {
            eventsProvider.getPlansCount()
        }
    }

    /**
     * A count of zero, whether from the server or from local storage, makes these return false.
     */
    suspend fun isHasPlans(): Boolean = getPlansCount() > 0
    suspend fun isHasEvents(): Boolean = getEventsCount() > 0

}
