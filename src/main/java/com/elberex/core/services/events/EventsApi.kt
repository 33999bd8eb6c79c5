/*
 * Declares the Retrofit endpoints for events, offered as RxJava Single, suspend and Call variants
 * over shared request and response types.
 */
package com.elberex.core.services.events

import com.elberex.core.data.api.BaseElberexBean

import io.reactivex.Single

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface EventsApi {

    /**
     * Retrofit drops null query values, and the filters list sends one filters[] pair per element,
     * so filters 1 and 3 become two pairs.
     */
    @GET("events")
    fun events(
        @Query("scope") scope: String?,
        @Query("filters[]") filters: List<Int>? = null,
        @Query("offset") offset: Int? = null,
        @Query("text_query") textQuery: String? = null
    ): Single<BaseElberexBean<EventsResponse, Any>>

    /**
     * limit is non-null with default 0, so it is always sent, unlike the other optional
     * parameters.
     */
    @GET("events")
    suspend fun eventWithLimit(
        @Query("limit") limit: Int = 0,
        @Query("scope") scope: String?,
        @Query("filters[]") filters: List<Int>? = null,
        @Query("offset") offset: Int? = null,
        @Query("text_query") textQuery: String? = null
    ): BaseElberexBean<EventsResponse, Any>

    @GET("events")
    fun eventsCall(
        @Query("scope") scope: String?,
        @Query("filters[]") filters: List<Int>? = null
    ): Call<BaseElberexBean<EventsResponse, Any>>

    /**
     * Call variant of dropIsNew on the same path; the caller chooses execute or enqueue.
     */
    @POST("events/clear-is-new")
    fun eventsDropNewCall(
        @Body body: EventsDropNewRequest
    ): Call<BaseElberexBean<Any, Any>>

    @POST("events/{id}/join")
    fun join(
        @Path("id") id: Int
    ): Single<BaseElberexBean<EventResponse, Any>>

    @POST("events/{id}/leave")
    fun leave(
        @Path("id") id: Int
    ): Single<BaseElberexBean<EventResponse, Any>>

    /**
     * Same path as the list GET, but a POST with an id array body fetches chosen events.
     */
    @POST("events")
    fun getEvents(
        @Body body: EventsRequest
    ): Single<BaseElberexBean<EventsResponse, Any>>

    @POST("events")
    suspend fun getEventsSuspend(
        @Body body: EventsRequest
    ): BaseElberexBean<EventsResponse, Any>

    @POST("events/clear-is-new")
    fun dropIsNew(
        @Body body: EventsDropNewRequest
    ): Single<BaseElberexBean<Any, Any>>

    @GET("events/{id}/zoom/configuration")
    suspend fun getZoomConfig(
        @Path("id") id : Int
    ): BaseElberexBean<ZoomConfigResponse, Any>
}
