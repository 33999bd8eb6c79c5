/*
 * Reports the rating module's new-materials count as the integer stored under a fixed key in the
 * app-wide KeyValueStore, resolved through the application assembly.
 */
package com.elberex.rating.support_services

import com.elberex.core.app.BaseApp
import com.elberex.core.new_support_services.SupportEventListenersManager
import com.elberex.keyvaluestore.KeyValueStore

class RatingEventListenersManager(
    moduleId: Int
) : SupportEventListenersManager(moduleId) {

    override fun recalculateNewMaterialsCount(): Int {
        return BaseApp.getApplication().assembly
            .getInstance(KeyValueStore::class.java)
            .getInt("rewards_item_new_count")
    }
}
