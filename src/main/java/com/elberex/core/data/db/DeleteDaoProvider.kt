/*
 * Declares the delete_materials_db database at schema version 3 with a single DeleteMaterials
 * table, which BaseDaoProvider rebuilds and copies on upgrade.
 */
package com.elberex.core.data.db

import android.content.Context
import com.elberex.core.data.beans.DeleteMaterials
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class DeleteDaoProvider @Inject constructor(context: Context) : BaseDaoProvider(
    context,
    "delete_materials_db",
    null,
    3
) {
    override fun getTables(): Array<Class<*>> {
        return arrayOf(DeleteMaterials::class.java)
    }
}
