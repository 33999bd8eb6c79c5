/*
 * OrmLite row holding one serialized Downloadable, built through the secondary constructor;
 * OrmLite uses the no-arg constructor when reading rows back.
 */
package com.elberex.core.data.beans

import com.elberex.downloadable.Downloadable
import com.j256.ormlite.field.DataType
import com.j256.ormlite.field.DatabaseField

class DeleteMaterials() {
    /**
     * OrmLite assigns this on insert, so it stays -1 until the row is stored.
     */
    @DatabaseField(columnName = COLUMN_ID, generatedId = true)
    var id: Int = -1

    /**
     * The whole Downloadable is Java-serialized into this single column.
     */
    @DatabaseField(columnName = COLUMN_DOWNLOADABLES, dataType = DataType.SERIALIZABLE)
    var downloadable: Downloadable? = null

    constructor(downloadable: Downloadable) : this(){
        this.downloadable = downloadable
    }

    companion object {
        const val COLUMN_ID = "id"
        const val COLUMN_NAME = "name"
        const val COLUMN_URL = "url"
        const val COLUMN_DOWNLOADABLES = "downloadables"
        const val COLUMN_ENTITY_TYPE = "entity_type"
        const val COLUMN_ENTITY_ID = "entity_id"
    }
}
