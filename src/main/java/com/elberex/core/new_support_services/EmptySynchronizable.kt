/*
 * Synchronizable with nothing to preload and no sync work; syncData returns without calling its
 * listener.
 */
package com.elberex.core.new_support_services

import com.elberex.core.services.synchronization.UpdateListener
import com.elberex.downloadable.Downloadable

class EmptySynchronizable(moduleId: Int): SupportSynchronizable(moduleId) {

    override fun getDataForPreload(): MutableList<Downloadable> = mutableListOf()

    override fun syncData(listener: UpdateListener) = Unit
}
