/*
 * Retrofit endpoints posting JSON bodies: push sends a token as a suspend call, and last-active
 * reports activity as an RxJava Single.
 */
package com.elberex.services

import com.elberex.core.data.api.BaseElberexBean
import com.google.gson.JsonObject
import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.POST

interface ElberexApi {
	
	@POST(value = "push")
	suspend fun sendToken(@Body json: JsonObject): BaseElberexBean<Any, Any>
	
	@POST(value = "last-active")
	fun sendActivity(@Body json: JsonObject): Single<BaseElberexBean<Any, Any>>
	
}
