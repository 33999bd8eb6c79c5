/*
 * Marks a material as new by storing an InfoMaterialIsNew row for its id through the inherited
 * addObject.
 */
package com.elberex.info.data.providers

import com.elberex.info.annotations.InfoDao
import com.elberex.info.data.local.InfoMaterialIsNew
import com.elberex.objectstore.DaoExtender
import com.elberex.objectstore.DaoProvider
import javax.inject.Inject

class InfoMaterialIsNewProvider @Inject constructor(@InfoDao helper: DaoProvider) : DaoExtender<Int, InfoMaterialIsNew>(helper, InfoMaterialIsNew::class.java) {
    fun add(id: Int) {
        addObject(InfoMaterialIsNew(id))
    }
}
