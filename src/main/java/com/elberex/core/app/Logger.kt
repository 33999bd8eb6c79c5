/*
 * Sink for text messages, such as the HTTP interceptor's log lines.
 */
package com.elberex.core.app

interface Logger {
    fun log(message: String)
}
