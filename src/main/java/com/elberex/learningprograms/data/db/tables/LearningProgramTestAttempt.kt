/*
 * Stores test attempts as LearningProgramMaterialStatistic columns plus a required link to a
 * ProgramMaterialOfflineStatistic row.
 */
package com.elberex.learningprograms.data.db.tables

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

@DatabaseTable
class LearningProgramTestAttempt : LearningProgramMaterialStatistic() {

    /**
     * As an ORMLite foreign field, only the referenced row's id goes into statistic_id.
     */
    @DatabaseField(
        columnName = COLUMN_MATERIAL_ID,
        foreign = true,
        canBeNull = false
    )
    var statistic: ProgramMaterialOfflineStatistic? = null

    companion object {
        const val COLUMN_MATERIAL_ID = "statistic_id"
    }
}
