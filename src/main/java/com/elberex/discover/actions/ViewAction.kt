/*
 * Records that a material was viewed. view stores the bean; execute reports the view to the
 * server, sends pending is-new changes, then updates the bean and its stored copy.
 */
package com.elberex.discover.actions

import com.elberex.core.app.BaseApp
import com.elberex.core.services.isnew.IsNewService
import com.elberex.core.services.isnew.SendIsNewCompletionListener
import com.elberex.discover.DiscoverIsNewStorage
import com.elberex.discover.data.DiscoverRepository
import com.elberex.discover.data.beans.DiscoverBean
import com.elberex.discover.services.DiscoverRetrofitService
import javax.inject.Inject

class ViewAction @Inject constructor(private val repository: DiscoverRepository,
                                     private val api: DiscoverRetrofitService,
                                     private val isNewService: IsNewService) : Action<Unit>() {

    private val isNewStorage: DiscoverIsNewStorage by lazy {
        BaseApp.getApplication().assembly.getInstance(DiscoverIsNewStorage::class.java) as DiscoverIsNewStorage
    }

    /**
     * -1 means view was never called, which makes execute a no-op.
     */
    private var viewedMaterialId = -1
    private lateinit var tempMaterial: DiscoverBean

    override suspend fun execute() {
        if (viewedMaterialId == -1) return
        // A view is sent once, or again while the material is still marked as new
        if (!tempMaterial.viewWasSent || tempMaterial.isNew) {

            api.sendViews(listOf(viewedMaterialId))
            tempMaterial.viewWasSent = true
            // The listener clears the repository's pending is-new records only after the service
            // reports the ids as sent.
            isNewService.send("discovers", repository.getIsNewChanges(), object : SendIsNewCompletionListener {
                override fun onIdsSent() {
                    repository.dropIsNewBeans()
                }
            })

            // Must stay above the isNew reset below, or the new count would never drop.
            if (tempMaterial.isNew) {
                isNewStorage.decrementNewCount()
            }

            tempMaterial.isChanged = true

            tempMaterial.isNew = false

            // The view counter rises only on the first local view; later sends leave it unchanged.
            if (!tempMaterial.isViewed) {
                tempMaterial.views = tempMaterial.views + 1
                tempMaterial.isViewed = true
            }
            // Saves the bean with its updated flags and counts.
            repository.updateDiscover(tempMaterial)
        }
    }

    fun view(bean: DiscoverBean) {
        this.tempMaterial = bean
        this.viewedMaterialId = bean.id
    }
}
