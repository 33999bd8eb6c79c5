/*
 * Saves a material's view date by wrapping the id and the date in an InfoMaterialViewDate row and
 * storing it with the inherited addObject.
 */
package com.elberex.info.data.providers

import com.elberex.info.annotations.InfoDao
import com.elberex.info.data.local.InfoMaterialViewDate
import com.elberex.objectstore.DaoExtender
import com.elberex.objectstore.DaoProvider
import javax.inject.Inject

class InfoMaterialViewDateProvider @Inject constructor(@InfoDao helper: DaoProvider) : DaoExtender<Int, InfoMaterialViewDate>(helper, InfoMaterialViewDate::class.java) {
    fun add(id: Int, viewDate: Int) {
        addObject(InfoMaterialViewDate(id, viewDate))
    }
}
