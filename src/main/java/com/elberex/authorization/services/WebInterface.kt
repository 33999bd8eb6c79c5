/*
 * Retrofit API that fetches a raw response body with a GET to the given URL.
 */
package com.elberex.authorization.services

import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Url

interface WebInterface {
    @GET
    suspend fun getContent(@Url url: String) : Response<ResponseBody>
}
