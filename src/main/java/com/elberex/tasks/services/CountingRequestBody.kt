/*
 * Sends an in-memory byte array as an OkHttp request body, writing it in chunks and telling an
 * optional listener the running byte count and the total after each chunk.
 */
package com.elberex.tasks.services

import okhttp3.MediaType
import okhttp3.RequestBody
import okio.BufferedSink

class CountingRequestBody(
        private val contentType: MediaType?,
        private val bytes: ByteArray,
        private val listener: ProgressListener?
) : RequestBody() {

    companion object {
        private const val BUFFER_SIZE: Int = 1024 * 100
    }

    override fun contentType(): MediaType? {
        return contentType
    }

    override fun contentLength(): Long {
        return bytes.size.toLong()
    }

    override fun writeTo(sink: BufferedSink) {
        var actual = 0L
        val size: Long = contentLength()

        // A 250,000-byte body goes out as 102,400, 102,400 and 45,200 bytes, so the listener sees
        // 102400, 204800 and 250000; an empty array writes nothing and never calls it.
        bytes.toList()
                .chunked(CountingRequestBody.BUFFER_SIZE)
                .forEach { chunk: List<Byte> ->
                    val chunkBytes: ByteArray = chunk.toByteArray()
                    sink.write(chunkBytes)
                    actual += chunkBytes.size
                    listener?.onRequestProgress(actual, size)
                }
    }

    interface ProgressListener {
        fun onRequestProgress(bytesWritten: Long, contentLength: Long)
    }
}
