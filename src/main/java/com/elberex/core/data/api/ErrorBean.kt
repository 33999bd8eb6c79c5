/*
 * Holds an API error's code, message and list of log entries.
 */
package com.elberex.core.data.api

/**
 * Дата-класс для представления ошибок
 */
open class ErrorBean<R> {
    @JvmField
    var code: Int = 0
    @JvmField
    var message: String = ""

    /**
     * лог ошибок
     */
    var errorLog: List<R> = emptyList()

    var log: R?
        get() = errorLog.firstOrNull()
        set(value) {
            // Setting null keeps the current list; any other value replaces it with a one-element
            // list.
            errorLog = value?.let { listOf(it) } ?: errorLog
        }
}
