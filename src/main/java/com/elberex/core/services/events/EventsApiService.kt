/*
 * Wraps EventsApi for injection as a singleton, replacing a null scope with scopeAll and turning
 * id lists into the IntArray request bodies the endpoints expect. Each method forwards to the
 * service that getRetrofitService returns and adds no error handling of its own.
 */
package com.elberex.core.services.events

import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.di.annotations.BaseUrl
import com.elberex.core.events.AppEventBus
import com.elberex.core.services.network.RetrofitInteractorService

import io.reactivex.Single

import javax.inject.Inject
import javax.inject.Singleton

import okhttp3.OkHttpClient

import retrofit2.Call

@Singleton
class EventsApiService @Inject constructor(
    @BaseUrl baseUrl: String,
    client: OkHttpClient,
    appEventBus: AppEventBus
) : RetrofitInteractorService<EventsApi>(baseUrl, client, appEventBus) {

    /**
     * Supplies the interface class to the RetrofitInteractorService base.
     */
    override fun getServiceClass() = EventsApi::class.java

    fun events(
        scope: String? = null,
        filters: List<Int>? = null,
        offset: Int? = null,
        textQuery: String? = null
    ): Single<BaseElberexBean<EventsResponse, Any>> {
        // A null scope becomes scopeAll, so the server always receives scope=all rather than no
        // scope.
        return getRetrofitService().events(
            scope ?: scopeAll,
            filters,
            offset,
            textQuery
        )
    }

    suspend fun eventWithLimit(
            limit: Int = 0,
            scope : String? = null,
            filters : List<Int>? = null,
            offset: Int? = null,
            textQuery: String? = null
    ): BaseElberexBean<EventsResponse, Any>{
        return getRetrofitService().eventWithLimit(
            limit,
            scope ?: scopeAll,
            filters,
            offset,
            textQuery
        )
    }

    fun eventsCall(
        scope: String? = null,
        filters: List<Int>? = null
    ): Call<BaseElberexBean<EventsResponse, Any>> {
        return getRetrofitService().eventsCall(
            scope ?: scopeAll,
            filters
        )
    }

    fun join(id: Int): Single<BaseElberexBean<EventResponse, Any>> {
        return getRetrofitService().join(id)
    }

    fun leave(id: Int): Single<BaseElberexBean<EventResponse, Any>> {
        return getRetrofitService().leave(id)
    }

    /**
     * vararg lets callers pass ids inline; they arrive as an IntArray, so getEvents(3, 7) posts
     * events [3, 7], and no arguments post an empty array.
     */
    fun getEvents(vararg ids: Int): Single<BaseElberexBean<EventsResponse, Any>> {
        return getRetrofitService().getEvents(EventsRequest(ids))
    }

    suspend fun getEventsSuspend(ids: IntArray): BaseElberexBean<EventsResponse, Any> {
        return getRetrofitService().getEventsSuspend(EventsRequest(ids))
    }

    /**
     * Converts the list to IntArray for the body; an empty list still sends a request with an
     * empty events array.
     */
    fun eventIsNewCall(ids: List<Int>): Call<BaseElberexBean<Any, Any>>{
        return getRetrofitService().eventsDropNewCall(EventsDropNewRequest(ids.toIntArray()))
    }

    fun dropIsNew(ids: List<Int>): Single<BaseElberexBean<Any, Any>>{
        return getRetrofitService().dropIsNew(EventsDropNewRequest(ids.toIntArray()))
    }

    suspend fun getZoomConfig(id: Int): BaseElberexBean<ZoomConfigResponse, Any>{
        return getRetrofitService().getZoomConfig(id)
    }
}
