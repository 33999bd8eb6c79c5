/*
 * Adds the info module's own handling on top of the base listener manager. The new-materials count
 * is read from the compound provider. One listener, for CoreEvents.DataDrop, deletes every
 * downloadable the provider lists through the download service and then clears the provider. Both
 * services are looked up from the application assembly on each call.
 */
package com.elberex.info.support_services

import com.elberex.core.app.BaseApp
import com.elberex.core.events.AppEvent
import com.elberex.core.events.AppEventListener
import com.elberex.core.events.CoreEvents
import com.elberex.core.new_support_services.SupportEventListenersManager
import com.elberex.downloadable.DownloadServiceBinder
import com.elberex.info.data.providers.InfoCompoundProvider

class InfoEventListenersManager(moduleId: Int): SupportEventListenersManager(moduleId) {

    override fun recalculateNewMaterialsCount(): Int {
        return BaseApp.getApplication().assembly.getInstance(InfoCompoundProvider::class.java).getNewCount()
    }

    override fun getModuleEventListener(): MutableList<AppEventListener> {
        // apply adds to the list returned by super, so the base listeners stay in it and this one
        // comes after them.
        return super.getModuleEventListener().apply {
            add(object : AppEventListener{
                override fun onEvent(event: AppEvent) {
                    // Any other event type matches no branch and is ignored.
                    when(event){
                        is CoreEvents.DataDrop->{
                            dropData()
                        }
                    }
                }

            })
        }
    }

    private fun dropData(){
        BaseApp.getApplication().assembly.let {assembly->
            val provider = assembly.getInstance(InfoCompoundProvider::class.java)
            val downloadService = assembly.getInstance(DownloadServiceBinder::class.java)
            // Only the delete loop is guarded. If a delete throws, the remaining items are not
            // deleted, the trace is printed, and clear() still runs.
            try {
                provider.getDownloadableList().forEach {
                    downloadService.delete(it)
                }
            }catch (e:Exception){
                e.printStackTrace()
            }
            provider.clear()
        }
    }
}
