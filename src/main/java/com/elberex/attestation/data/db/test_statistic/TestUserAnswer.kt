/*
 * Holds a user answer's id, 0 when absent, and whether the DTO's correct value equals 1.
 */
package com.elberex.attestation.data.db.test_statistic

import com.elberex.attestation.data.dto.statistic.UserAnswerDTO

import java.io.Serializable

class TestUserAnswer(dto: UserAnswerDTO) : Serializable {
    val id = dto.id?.toInt() ?: 0

    val correct = dto.correct?.toInt() == 1
}
