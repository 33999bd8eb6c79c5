/*
 * Holds the new flag and view date for each category, keyed by category id, with the flag in a
 * column named is_new. It can be built from a CategoryDto, whose isNew value is turned into a
 * Boolean by the core toBoolean extension, or from explicit values.
 */
package com.elberex.info.data.local

import com.elberex.core.toBoolean
import com.elberex.info.data.requests.get.dto.CategoryDto
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

@DatabaseTable
class InfoCategoryStatistic {

    @DatabaseField(columnName = COLUMN_ID, id = true)
    var id = 0

    @DatabaseField(columnName = COLUMN_IS_NEW)
    var isNew = false

    /**
     * Uses the default column name viewDate and stores the DTO's integer unchanged.
     */
    @DatabaseField
    var viewDate = 0

    constructor()
    constructor(category: CategoryDto) : this(
        category.id,
        category.isNew.toBoolean(),
        category.viewDate,
    )

    constructor(id: Int, isNew: Boolean, viewDate: Int) {
        this.id = id
        this.isNew = isNew
        this.viewDate = viewDate
    }

    /**
     * Equality and hashCode both use only id, so equal objects hash alike.
     */
    override fun equals(other: Any?): Boolean {
        return other is InfoCategoryStatistic && id == other.id
    }

    override fun hashCode(): Int {
        return id
    }

    companion object {
        const val COLUMN_ID = "id"
        const val COLUMN_IS_NEW = "is_new"
    }
}
