/*
 * Describes one longread page: uuid key, parent longread id, position, title, images, an attached
 * file, progress and update time. The images and file are serialized into single columns. The dto
 * constructor turns null order, title, images and updatedAt into 0, "", an empty list and 0L.
 */
package com.elberex.learningprograms.data.db.tables

import com.elberex.commonresources.data.api.ApiFile
import com.elberex.commonresources.data.api.Image
import com.elberex.learningprograms.data.api.response.LongreadPageFileDto
import com.j256.ormlite.field.DataType
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

@DatabaseTable
class ProgramMaterialLongreadPage {
    /**
     * Not set by the dto constructor, so new pages start at 0.
     */
    @DatabaseField(columnName = COLUMN_PROGRESS)
    var progress = 0

    @DatabaseField(columnName = COLUMN_UUID, id = true)
    var uuid = ""

    @DatabaseField(columnName = COLUMN_TITLE)
    var title = ""

    /**
     * Declared as ArrayList so the serialized column has a concrete Serializable type.
     */
    @DatabaseField(columnName = COLUMN_IMAGES, dataType = DataType.SERIALIZABLE)
    var images = arrayListOf<Image>()

    @DatabaseField(columnName = COLUMN_LONGREAD_ID)
    var longreadId = 0

    @DatabaseField(columnName = COLUMN_ORDER)
    var order = 0

    @DatabaseField(columnName = COLUMN_FILE, dataType = DataType.SERIALIZABLE)
    var file: ApiFile? = null

    @DatabaseField
    var updatedAt = 0L

    constructor()
    constructor(dto: LongreadPageFileDto) {
        uuid = dto.uuid
        longreadId = dto.longreadId
        order = dto.order ?: 0
        title = dto.title ?: ""
        file = dto.file
        // Copies the dto list into a new ArrayList; the Image elements themselves are shared.
        images = dto.images?.let { ArrayList(it) } ?: arrayListOf()
        updatedAt = dto.updatedAt ?: 0L
    }

    companion object {
        const val COLUMN_UUID = "uuid"
        const val COLUMN_TITLE = "title"
        const val COLUMN_PROGRESS = "progress"
        const val COLUMN_IMAGES = "images"
        const val COLUMN_ORDER = "order"
        const val COLUMN_FILE = "file"
        const val COLUMN_LONGREAD_ID = "longread_id"
    }
}
