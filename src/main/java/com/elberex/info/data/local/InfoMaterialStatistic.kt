/*
 * Holds one database row per material, keyed by the material id, with a view date, a subcategory
 * id and a new flag. A row is built either from explicit values or from a MaterialDto, whose
 * integer-like flags are turned into booleans with toBoolean. Two instances count as equal when
 * their ids match.
 */
package com.elberex.info.data.local

import com.elberex.core.toBoolean
import com.elberex.info.data.requests.get.dto.MaterialDto
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

@DatabaseTable
open class InfoMaterialStatistic {
    companion object {
        const val COLUMN_ID = "id"
        const val COLUMN_IS_FAVORITE = "is_favorite"
        const val COLUMN_IS_NEW = "is_new"
        const val COLUMN_SUBCATEGORY_ID = "subcategory_id"
    }

    @DatabaseField(columnName = COLUMN_ID, id = true)
    var id: Int = 0

    @DatabaseField
    var viewDate: Int = 0

    @DatabaseField(columnName = COLUMN_SUBCATEGORY_ID)
    var subcategoryId: Int = 0

    @DatabaseField(columnName = COLUMN_IS_NEW)
    var isNew: Boolean = false

    /**
     * ORMLite needs this no-argument constructor to create instances when it reads rows.
     */
    internal constructor()

    constructor(material: MaterialDto) : this(material.id,
            material.viewDate,
            material.isFavorite.toBoolean(),
            material.isNew.toBoolean())

    constructor(id: Int, viewDate: Int, isFavorite: Boolean, isNew: Boolean) {
        this.id = id
        this.viewDate = viewDate
        this.isNew = isNew
    }

    /**
     * Only the id is compared, so two rows for the same material count as equal even when their
     * view dates or flags differ.
     */
    override fun equals(other: Any?): Boolean {
        return other is InfoMaterialStatistic && id == other.id
    }

    override fun hashCode(): Int {
        // Adds the class hash to 31 * id. For example, id 5 gives 155 plus the class hash, which
        // keeps hashCode consistent with equals using only the id.
        return 31 * id + InfoMaterialStatistic::class.java.hashCode()
    }
}
