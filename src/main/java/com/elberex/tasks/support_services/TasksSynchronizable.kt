/*
 * Synchronization for the tasks module that fetches nothing and has nothing to preload.
 */
package com.elberex.tasks.support_services

import com.elberex.core.new_support_services.SupportSynchronizable
import com.elberex.core.services.synchronization.UpdateListener
import com.elberex.downloadable.Downloadable

class TasksSynchronizable(moduleId: Int) : SupportSynchronizable(moduleId) {

    override fun syncData(listener: UpdateListener?) {
        // Ends the update at once; a null listener is skipped.
        listener?.onEndUpdate()
    }

    override fun getDataForPreload(): List<Downloadable> {
        return mutableListOf()
    }
}
