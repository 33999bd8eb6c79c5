/*
 * Returns a URL unchanged or, when withToken is set, appends a token fetched from
 * ExternalTokenApiService as a query parameter. It uses & if the URL already has ? and uses ?
 * otherwise.
 */
package com.elberex.core.providers

import com.elberex.core.app.BaseApp
import javax.inject.Singleton

@Singleton
class AdaptationLinkProvider {

    private val apiService: ExternalTokenApiService = BaseApp.getApplication().getAssembly()
        .getInstance(ExternalTokenApiService::class.java)

    suspend fun get(url: String, withToken: Boolean): String {
        if (!withToken) {
            return url
        }

        val response = apiService.getExternalToken()
        // With no success payload the token is empty, so the URL ends with token=.
        val token = response.success?.token.orEmpty()

        return url + (if (url.contains('?')) "&" else "?") + "token=$token"
    }
}
