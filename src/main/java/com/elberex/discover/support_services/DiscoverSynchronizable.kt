/*
 * Synchronizes the discover module by running GetAllMaterialsAction and reporting the outcome to
 * the update listener; nothing is offered for preloading.
 */
package com.elberex.discover.support_services

import com.elberex.core.app.BaseApp
import com.elberex.core.new_support_services.SupportSynchronizable
import com.elberex.core.services.synchronization.UpdateListener
import com.elberex.discover.actions.GetAllMaterialsAction
import com.elberex.downloadable.Downloadable
import kotlinx.coroutines.runBlocking

class DiscoverSynchronizable(moduleId: Int) : SupportSynchronizable(moduleId) {

    override fun getDataForPreload(): List<Downloadable> {
        return mutableListOf()
    }

    override fun syncData(listener: UpdateListener) {
        val application = BaseApp.getApplication()
        val action = application.assembly.getInstance(GetAllMaterialsAction::class.java)
        // runBlocking holds the calling thread until the action finishes, so syncData returns only
        // after the listener has been told the result.
        runBlocking {
            try {
                action.execute()
                listener.onEndUpdate()
            } catch (e: Throwable) {
                listener.onError(Exception(e))
                e.printStackTrace()
            }
        }
    }

}
