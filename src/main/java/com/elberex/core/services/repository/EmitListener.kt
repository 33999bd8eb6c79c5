/*
 * Receives an operation's start, its success result with a Source, its error, and its completion.
 */
package com.elberex.core.services.repository

interface EmitListener<T> {
    suspend fun onStart()
    suspend fun onSuccess(result: T,source: Source)
    suspend fun onError(e: Throwable)
    suspend fun onCompleted()
}
