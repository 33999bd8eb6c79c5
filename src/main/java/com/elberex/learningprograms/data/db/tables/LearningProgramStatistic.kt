/*
 * Holds one learning program's statistics row: checked and new flags, end time, an optional
 * certificate, a user-feedback flag and the module it belongs to. Rows are built from a
 * ProgramStatisticDto plus a module id supplied by the caller. Identity rests on id alone, so
 * equals and hashCode ignore every other field.
 */
package com.elberex.learningprograms.data.db.tables

import com.elberex.core.toBoolean
import com.elberex.learningprograms.data.api.response.ProgramStatisticDto
import com.j256.ormlite.field.DataType
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

@DatabaseTable
class LearningProgramStatistic {
    /**
     * Primary key; -1 marks an instance made by the no-argument constructor that has not been
     * filled.
     */
    @DatabaseField(columnName = COLUMN_ID, id = true)
    var id = -1
    @DatabaseField
    var updatedAt: Long = 0
    @DatabaseField(columnName = COLUMN_CHECKED)
    var isChecked = false
    @DatabaseField(columnName = COLUMN_IS_NEW)
    var isNew = false
    @DatabaseField(columnName = COLUMN_END_TIME)
    var endTime: Long = 0
    /**
     * Stored as one serialized blob, which is why ProgramCertificate implements Serializable.
     */
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    var certificate: ProgramCertificate? = null
    @DatabaseField(columnName = COLUMN_HAS_USER_FEEDBACK)
    var hasUserFeedback = false
    @DatabaseField(columnName = COLUMN_MODULE_ID)
    var moduleId = 0

    constructor()
    constructor(dto: ProgramStatisticDto, moduleId: Int) {
        id = dto.id
        updatedAt = dto.updatedAt
        isChecked = dto.isChecked.toBoolean()
        isNew = dto.isNew.toBoolean()
        endTime = dto.endTime
        // A null dto certificate stays null; a missing name or url becomes an empty string
        // instead.
        certificate = dto.certificate?.run {
            ProgramCertificate(id, name ?: "", url ?: "", this.date)
        }
        hasUserFeedback = dto.userHasFeedback.toBoolean()
        // moduleId is not part of the dto and must come from the caller.
        this.moduleId = moduleId
    }

    /**
     * Two rows with the same id are equal even if their flags or times differ.
     */
    override fun equals(other: Any?): Boolean {
        return other is LearningProgramStatistic && other.id == this.id
    }

    override fun hashCode(): Int {
        return id
    }

    companion object {
        const val COLUMN_ID = "id"
        const val COLUMN_CHECKED = "isChecked"
        const val COLUMN_IS_NEW = "is_new"
        const val COLUMN_END_TIME = "end_time"
        const val COLUMN_HAS_USER_FEEDBACK = "hasUserFeedback"
        const val COLUMN_MODULE_ID = "module_id"
    }
}
