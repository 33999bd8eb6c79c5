/*
 * Logs each OkHttp call through a Logger once the call has finished: the request line, headers,
 * JSON bodies, any error, then a closing line with the status code. The chain runs first and its
 * outcome is held, so success and failure are logged the same way before the error is rethrown or
 * the response returned.
 */
package com.elberex.core.app

import java.nio.charset.Charset

import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Response

import okio.Buffer

class MultilineHttpLoggerInterceptor(val logger: Logger): Interceptor {

    private val utf8: Charset = Charset.forName("UTF-8")
    private val contentType: MediaType? = "Application/JSON".toMediaTypeOrNull()

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        var response: Response? = null
        var t: Throwable? = null
        val from = "--> ${request.method} ${request.url}"
        // request
        try {
            // Any failure is kept instead of thrown so that the call is still logged before the
            // failure propagates.
            response = chain.proceed(request)
        } catch (e: Throwable) {
            t = e
        }
        //.response
        val to = response

        val headers = if (to != null) {
            // Headers come from the request attached to the response, which can include headers
            // added further down the chain.
            val headers = to.request.headers
            val builder = StringBuilder()
            for (i in 0 until headers.size) {
                builder.append("${headers.name(i)}: ${headers.value(i)}\n")
            }
            builder.toString()
        } else {
            null
        }

        val requestDump = request.body?.let { body ->
            if (body.contentType()?.subtype != contentType?.subtype) { return@let null }
            val buffer = Buffer()
            body.writeTo(buffer)
            buffer.readString(utf8)
        }

        val responseDump = response?.body?.let {body ->
            if (body.contentType()?.subtype != contentType?.subtype) { return@let "receiving ${body.contentType()}" }
            val source = body.source()
            source.request(Long.MAX_VALUE)  // Buffer the entire body.
            // Reading a clone leaves the response body's buffer intact for whoever consumes the
            // response.
            val buffer = source.buffer.clone()
            buffer.readString(utf8)
        }


        val errorDump = t?.localizedMessage
        val toDump = "<-- ${to?.code ?: ""} ${request.method} ${request.url}"

        logger.log(from)

        headers?.let { logger.log(it) }

        // Dumps are split into 1024-character pieces, so a 2500-character body takes three log
        // calls.
        requestDump?.chunked(1024)?.forEach { logger.log(it) }
        responseDump?.chunked(1024)?.forEach { logger.log(it) }

        errorDump?.let { logger.log(it) }

        logger.log(toDump)

        if (t != null) {
            throw t
        }
        if (to == null) {
            throw NullPointerException()
        }
        return to
    }
}
