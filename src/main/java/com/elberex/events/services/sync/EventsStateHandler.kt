package com.elberex.events.services.sync

import com.elberex.core.events.AppEventBus
import com.elberex.core.services.events.EventsApiService
import com.elberex.core.services.events.EventsResponse
import com.elberex.core.services.synchronization.fsm.BaseStateHandler
import com.elberex.events.services.EventsIsNewProvider
import com.elberex.events.services.EventsModuleStorage
import com.elberex.events.services.EventsProvider

import javax.inject.Inject

class EventsStateHandler @Inject constructor(
        eventBus: AppEventBus,
        private val eventsProvider: EventsProvider,
        private val eventsIsNewProvider: EventsIsNewProvider,
        private val storage: EventsModuleStorage,
        private val eventsApi: EventsApiService
): BaseStateHandler<Unit>(eventBus) {
        override fun createPayloadWithSendException(payload: Unit?, e: Exception): Unit {
        }

        override fun createPayloadWithReceiveException(payload: Unit?, e: Exception): Unit {
        }

        override fun onCancel() {
                // do nothing
        }

        fun sendIsNew() {
                val newIds = eventsIsNewProvider.list.map { it.id }
                val response = eventsApi.dropIsNew(newIds).blockingGet()
                // Only the sent ids are deleted, and only on a non-null response, so a failed send
                // keeps them for a later retry and ids saved meanwhile wait for the next send.
                if(response != null){
                        eventsIsNewProvider.deleteListByIds(newIds, "id")
                }
        }

        override fun sendData(payload: Unit?) {
                sendIsNew()
        }

        override fun receiveAllData(payload: Unit?) {
                updateEvents()
        }

        private fun updateEvents(){
                // разберемся с просомотренными
                val newIds = eventsIsNewProvider.list.map { it.id }
                // The sent ids are cleared only when the call completes with 1; any other result
                // keeps them so the next sync resends them, as it does ids saved meanwhile.
                if(callAsyncAndWaitCompletion(eventsApi.eventIsNewCall(newIds)) == 1){
                        eventsIsNewProvider.deleteListByIds(newIds, "id")
                }

                // Plans are fetched in the same call shape as events; both responses must be in
                // hand before the provider is replaced.
                val eventsResponse = callAsyncAndWaitCompletion(eventsApi.eventsCall("events")) as EventsResponse
                val plansResponse = callAsyncAndWaitCompletion(eventsApi.eventsCall("plans")) as EventsResponse
                // set replaces the stored list with events, then addList appends plans, so this
                // order keeps both kinds.
                eventsProvider.set(eventsResponse.events)
                eventsProvider.addList(plansResponse.events)
                storage.countNewEvents = eventsResponse.meta.newsCount
                storage.countNewPlans = plansResponse.meta.newsCount
        }

        override fun receiveUpdates(payload: Unit?) {
                updateEvents()
        }

        /**
         * Always true, so every sync treats local data as needing a full receive.
         */
        override fun isLocalDataInvalidOrEmpty(payload: Unit?): Boolean {
               return true
        }

        override fun handleReceiveErrors(payload: Unit?) {
                // do nothing
        }

        override fun handleSendErrors(payload: Unit?) {
                // do nothing
        }

        override fun createPayload() {

        }
}
