/*
 * Gives singleton access to stored materials, with ORMLite's object cache turned on.
 */
package com.elberex.info.data.providers

import com.elberex.info.annotations.InfoDao
import com.elberex.info.data.local.InfoMaterial
import com.elberex.objectstore.DaoExtender
import com.elberex.objectstore.DaoProvider
import java.sql.SQLException
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class InfoMaterialProvider @Inject constructor(@InfoDao helperInterface: DaoProvider) : DaoExtender<Int, InfoMaterial>(helperInterface, InfoMaterial::class.java) {

    init {
        dao.setObjectCache(true)
    }

    fun getUpdates(): List<InfoMaterial> {
        return try {
            // Loads just id and updatedAt for every material, leaving the other fields at their
            // defaults. An SQL error yields an empty list rather than an exception.
            dao.queryBuilder()
                    .selectColumns("id", "updatedAt")
                    .query()
        } catch (e: SQLException) {
            emptyList()
        }

    }
}
