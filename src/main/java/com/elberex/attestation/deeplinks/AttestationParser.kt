package com.elberex.attestation.deeplinks

import com.elberex.core.parser.Deeplink
import com.elberex.core.parser.LinkParser

/**
 * Нативная навигация для url вида .../{категория}/{materialId}
 */
class AttestationParser : LinkParser<AttestationParsedData> {

    override fun parse(deeplink: Deeplink): AttestationParsedData {
        val nextSegment = deeplink.getNextSegmentOrNull()
        return if (nextSegment != null) {
            // Only the singular "interview" segment maps to interviews; "interviews" falls through
            // to tests.
            val category = when (nextSegment) {
                WebUrlConsts.SEGMENT_INTERVIEW -> AttestationCategory.INTERVIEWS
                WebUrlConsts.SEGMENT_COMPETENCIES -> AttestationCategory.COMPETENCIES
                else -> {
                    // любой другой сегмент считается тестами
                    AttestationCategory.TESTS
                }
            }
            // A non-numeric id segment falls back to INVALID_ID, like a missing one.
            val materialId = deeplink.getNextSegmentOrNull()?.toIntOrNull() ?: AttestationParsedData.INVALID_ID
            AttestationParsedData(deeplink, category, materialId)
        } else {
            // With no segment left, defaults apply: tests category and INVALID_ID.
            AttestationParsedData(deeplink)
        }
    }
}
