package com.elberex.attestation.deeplinks

import com.elberex.core.parser.Deeplink
import com.elberex.core.parser.ParsedData

/**
 * Содержит нативную внутреннюю навигацию для оценочных контролей
 *
 *  @param category - категория оценочного контроля (тесты, собеседования, матрицы компетенций)
 *  @param materialId - id оценочного контроля в нативной навигации.
 */
class AttestationParsedData(
    deeplink: Deeplink,
    val category: AttestationCategory = AttestationCategory.TESTS,
    val materialId: Int = INVALID_ID
) : ParsedData(deeplink) {

    companion object {
        /**
         * Marks that the deeplink carried no material id; the formatter skips the id segment for
         * this value.
         */
        const val INVALID_ID = -1
    }
}
