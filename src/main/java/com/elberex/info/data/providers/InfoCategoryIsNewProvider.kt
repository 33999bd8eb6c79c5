/*
 * Marks a category as new by storing an InfoCategoryIsNew row built from its id. The row is saved
 * with the inherited addObject on the DAO wrapper bound with the InfoDao qualifier.
 */
package com.elberex.info.data.providers

import com.elberex.info.annotations.InfoDao
import com.elberex.info.data.local.InfoCategoryIsNew
import com.elberex.objectstore.DaoExtender
import com.elberex.objectstore.DaoProvider
import javax.inject.Inject

class InfoCategoryIsNewProvider @Inject constructor(@InfoDao helper: DaoProvider): DaoExtender<Int, InfoCategoryIsNew>(helper, InfoCategoryIsNew::class.java) {
    fun add(id: Int) {
        addObject(InfoCategoryIsNew(id))
    }
}
