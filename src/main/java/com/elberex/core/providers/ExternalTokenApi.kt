/*
 * A Retrofit interface with one suspend POST to external/token, returning the token wrapped in
 * BaseElberexBean.
 */
package com.elberex.core.providers

import com.elberex.core.data.api.BaseElberexBean
import retrofit2.http.POST

@JvmSuppressWildcards
interface ExternalTokenApi {
    @POST("external/token")
    suspend fun getExternalToken(): BaseElberexBean<ExternalTokenDto, Any>
}
