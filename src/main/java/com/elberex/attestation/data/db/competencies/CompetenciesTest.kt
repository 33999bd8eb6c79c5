/*
 * Maps a competencies test to the ORMLite table competencies_tests, filled from a
 * CompetenciesTestDto. The DTO constructor turns the int isNew flag into a Boolean and replaces a
 * null or empty name or description. It also wraps custom settings when they are present.
 */
package com.elberex.attestation.data.db.competencies

import com.elberex.attestation.data.dto.competencies.CompetenciesTestDto
import com.elberex.attestation.data.dto.competencies.CompetenciesTestSettingsDto
import com.elberex.core.toBoolean
import com.j256.ormlite.field.DataType
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable
import java.io.Serializable

@DatabaseTable(tableName = "competencies_tests")
class CompetenciesTest : Serializable {

    /**
     * ORMLite needs this no-argument constructor to create objects for rows read from the table.
     */
    constructor()

    constructor(dto: CompetenciesTestDto) : this() {
        id = dto.id
        name = if (dto.name.isNullOrEmpty()) "" else dto.name
        description = if (dto.description.isNullOrEmpty()) "" else dto.description
        order = dto.order
        turnsCount = dto.turnsCount
        // the DTO gives minutes, seconds are stored
        timeLimit = dto.timeLimit * 60
        isNew = dto.isNew == 1
        updatedAt = dto.updayedAt
        completedDate = dto.completeDate
        currentTurn = dto.currentTurn
        countQuestions = dto.countQuestions
        // Without custom settings, testSettings stays null and gets no default.
        dto.customSettings?.let {
            testSettings = CompetenciesTestSettings(it)
        }
        isFavorite = dto.isFavorite.toBoolean()
    }

    @DatabaseField
    var name = ""

    @DatabaseField
    var description = ""

    @DatabaseField(id = true)
    var id = 0

    @DatabaseField
    var order = 0

    @DatabaseField
    var turnsCount = 0

    @DatabaseField
    var timeLimit = 0

    @DatabaseField(columnName = IS_NEW)
    var isNew = false

    @DatabaseField
    var updatedAt: Long = 0

    @DatabaseField
    var completedDate: Long = 0

    @DatabaseField
    var currentTurn = 0

    @DatabaseField
    var countQuestions = 0

    /**
     * Stored as a serialized blob, so CompetenciesTestSettings must stay Serializable and
     * compatible for saved rows to load.
     */
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    var testSettings: CompetenciesTestSettings? = null

    @DatabaseField
    var isFavorite = false

    companion object {
        /**
         * Column name of isNew, kept as a constant so queries can refer to the same column.
         */
        const val IS_NEW = "isNew"
    }
}
