/*
 * Fetches a URL's content through WebRetrofitService and suspends until it has the full Retrofit
 * Response, so the caller sees the status and the raw body together.
 */
package com.elberex.authorization.screens.auth2_screen

import com.elberex.authorization.services.WebRetrofitService
import com.elberex.core.app.BaseApp
import com.elberex.screens.types.base.interactor.Interactor

import okhttp3.ResponseBody

import retrofit2.Response

class OAuth2Interactor : Interactor() {

    private val api: WebRetrofitService = BaseApp.getApplication().assembly.getInstance(WebRetrofitService::class.java)

    suspend fun getContent(url: String): Response<ResponseBody> {
        return api.getContent(url)
    }
}
