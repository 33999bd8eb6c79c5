/*
 * A repository that does nothing: every call returns at once and ignores its listener and
 * arguments, so no listener is ever notified.
 */
package com.elberex.core.new_support_services

import com.elberex.core.services.repository.CompoundRepository
import com.elberex.core.services.repository.EmitListener

class EmptyCompoundRepository: CompoundRepository<Any> {

    override suspend fun updateSaveData(listener: EmitListener<Any>?, vararg args: Any) = Unit

    override suspend fun sendStatistics(listener: EmitListener<Any>?, vararg args: Any) = Unit

    override fun cancel(message: String) = Unit

    override fun getData(listener: EmitListener<Any>?, vararg args: Any) = Unit

    /**
     * Always false, since nothing is ever sent.
     */
    override fun isSending(): Boolean = false
}
