/*
 * Gives access to the DeleteMaterials table of DeleteDaoProvider with the ORMLite object cache
 * turned off, so each query builds new objects from the rows. dropData clears the table, printing
 * and swallowing any SQLException.
 */
package com.elberex.core.data.db

import com.elberex.core.data.beans.DeleteMaterials
import com.elberex.objectstore.DaoExtender
import java.sql.SQLException
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class DeleteMaterialProvider @Inject constructor(daoProvider: DeleteDaoProvider) : DaoExtender<Int, DeleteMaterials>(
    daoProvider,
    DeleteMaterials::class.java
) {
    init {
        dao.setObjectCache(false)
    }

    fun dropData() {
        @Suppress("TooGenericExceptionCaught")
        try {
            deleteAll()
        } catch (e: SQLException) {
            e.printStackTrace()
        }
    }
}
