/*
 * Declares send, update and fetch operations that report through an optional EmitListener and take
 * untyped vararg arguments, plus cancellation.
 */
package com.elberex.core.services.repository

interface CompoundRepository<T> {
    fun isSending(): Boolean
    fun cancel(message: String = "Canceled by user")
    suspend fun sendStatistics(listener: EmitListener<T>? = null, vararg args: Any)
    suspend fun updateSaveData(listener: EmitListener<T>? = null, vararg args: Any)
    fun getData(listener: EmitListener<T>? = null, vararg args: Any)
}
