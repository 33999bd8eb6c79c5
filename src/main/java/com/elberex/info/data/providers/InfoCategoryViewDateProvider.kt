/*
 * Saves a view date for a category by building an InfoCategoryViewDate row from the id and the
 * date and passing it to the inherited addObject.
 */
package com.elberex.info.data.providers

import com.elberex.info.annotations.InfoDao
import com.elberex.info.data.local.InfoCategoryViewDate
import com.elberex.objectstore.DaoExtender
import com.elberex.objectstore.DaoProvider
import javax.inject.Inject

class InfoCategoryViewDateProvider @Inject constructor(@InfoDao helper: DaoProvider) : DaoExtender<Int, InfoCategoryViewDate>(helper, InfoCategoryViewDate::class.java) {
    fun add(id: Int, viewDate: Int) {
        addObject(InfoCategoryViewDate(id, viewDate))
    }
}
