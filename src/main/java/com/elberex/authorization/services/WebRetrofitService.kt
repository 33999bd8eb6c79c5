/*
 * Builds one Retrofit client for the singleton and exposes a raw GET for arbitrary URLs. The
 * client takes its socket factory and trust manager from the app's `SslConfiguration` and keeps
 * session cookies in a `WebCookieJar`. No converter is added, so callers get the unparsed
 * `ResponseBody`.
 */
package com.elberex.authorization.services

import com.elberex.core.app.BaseApp
import com.elberex.core.di.annotations.BaseUrl
import com.elberex.core.services.ssl.SslConfiguration
import com.google.gson.FieldNamingPolicy
import com.google.gson.GsonBuilder
import javax.inject.Inject
import javax.inject.Singleton
import okhttp3.OkHttpClient
import okhttp3.ResponseBody
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Response
import retrofit2.Retrofit

@Singleton
class WebRetrofitService @Inject constructor(@BaseUrl baseUrl: String) {
    private val service: WebInterface

    private fun createGson(): GsonBuilder {
        return GsonBuilder().setFieldNamingStrategy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
    }

    init {
        val logging = HttpLoggingInterceptor()
        // At `Level.NONE` the interceptor logs nothing; raise the level to see traffic.
        logging.level = HttpLoggingInterceptor.Level.NONE

        val sslConfiguration = BaseApp.getApplication().assembly.getInstance(SslConfiguration::class.java)

        val okHttpClient = OkHttpClient.Builder()
                .sslSocketFactory(sslConfiguration.sslContext.socketFactory, sslConfiguration.trustManager)
                .cookieJar(WebCookieJar())

        okHttpClient.addInterceptor(logging)

        val retrofit = Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(okHttpClient.build())
                .build()

        service = retrofit.create<WebInterface>(WebInterface::class.java)
    }

    suspend fun getContent(url: String) : Response<ResponseBody> {
        return service.getContent(url)
    }
}
