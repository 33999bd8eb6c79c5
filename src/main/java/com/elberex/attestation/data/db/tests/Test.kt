/*
 * Stored test built from a server DTO. The constructor copies its metadata, creates a TestQuestion
 * for each non-null question with this test as parent, and merges the DTO's custom settings over
 * the defaults passed in. It also works out the highest reachable score, counting open questions
 * at their own maximum. download and downloadable carry no DatabaseField, so the table does not
 * store them.
 */
package com.elberex.attestation.data.db.tests

import com.elberex.attestation.data.dto.tests.AttestationItemDTO
import com.elberex.core.toBoolean
import com.elberex.core.data.beans.Download
import com.elberex.core.data.common.TestSettings
import com.elberex.core.data.db.DatabaseAutoMigration
import com.elberex.downloadable.Downloadable
import com.elberex.finaltest.data.common.TestCommonImpl
import com.j256.ormlite.field.DataType
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

import java.io.Serializable
import java.util.LinkedList

@DatabaseAutoMigration(enabled = false)
@DatabaseTable(tableName = "tests")
open class Test<DTO : AttestationItemDTO> : TestCommonImpl, Serializable {

    constructor() : super()

    constructor(dto: DTO, level: TestLevel?, testSettings: TestSettings) : super() {
        idTest = dto.id?.toInt() ?: 0
        this.name = dto.name ?: ""
        this.description = dto.description ?: ""
        this.download = dto.download
        this.level = level
        this.order = dto.order?.toInt() ?: 0
        turnsCountTest = dto.turnsCount?.toInt() ?: 0
        // The DTO value is multiplied by 60, so 15 becomes 900.
        timeLimitTest = (dto.timeLimit?.toInt() ?: 0) * 60
        this.isNew = (dto.isNew == 1)
        this.updatedAt = dto.updatedAt?.toLong() ?: 0
        // Set only when the list is present, and it counts null entries that the loop below skips.
        if (dto.questions != null) this.questionCount = dto.questions?.size ?: 0
        dto.levelId?.let { this.levelId = it.toInt() }
        scoresTest = dto.scores?.toInt() ?: 0
        this.isChecked = dto.isChecked == 1
        this.isRating = dto.isRating == 1
        questionsTest = LinkedList()
        var openQuestionCount = 0
        dto.questions?.let {
            for (question in it.filterNotNull()) {
                getQuestions().add(TestQuestion(question, this))
                // Only the exact type string "open-question" counts toward the open-question part
                // of maxScores.
                if (question.type == "open-question") {
                    openQuestionCount++
                }
            }
        }

        // Absent custom settings leave testSettings as passed; present ones are merged over it.
        testSettingsCommon = dto.customSettings?.let { testSettings.merge(TestSettings(it)) }
                ?: testSettings

        // Ordinary questions earn scores each, and open ones earn openQuestionMaxScore each.
        // Example: scores 2, questionCount 10, 3 open questions and max 5 give 2 * 7 + 3 * 5 = 29.
        maxScores = ((dto.scores?.toInt()
                ?: 0) * (questionCount - openQuestionCount)) + (openQuestionCount * (dto.openQuestionMaxScore
                ?: 0))
        this.isFavorite = dto.isFavorite.toBoolean()
    }

    @DatabaseField
    var name: String = ""

    @DatabaseField
    var description: String = ""


    var downloadable: Downloadable? = null
    var download: Download? = null

    @DatabaseField(foreign = true, foreignAutoRefresh = true, dataType = DataType.SERIALIZABLE)
    @Deprecated("do not use foreign keys, use levelId instead")
    var level: TestLevel? = null

    @DatabaseField
    var order: Int = 0

    @DatabaseField
    var isNew = false

    @DatabaseField
    var updatedAt: Long = 0

    @DatabaseField
    var questionCount: Int = 0

    @DatabaseField
    var levelId: Int = 0

    @DatabaseField
    var isChecked = false

    @DatabaseField
    var isRating = false

    @DatabaseField
    var maxScores = 0

    @DatabaseField
    var isFavorite = false
}
