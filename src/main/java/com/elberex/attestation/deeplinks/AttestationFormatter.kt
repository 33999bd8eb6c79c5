/*
 * Builds a deeplink by adding a category segment, an optional material id and an optional
 * single-screen query to the given url, in the same shape that AttestationParser reads back.
 */
package com.elberex.attestation.deeplinks

import com.elberex.core.parser.RouterFormatter
import com.elberex.core.parser.Url

/**
 *  Собирает ссылки для оценочных контролей в формате .../{категория}/{materialId}
 *
 *  Единовременно может описывать один диплинк
 */
class AttestationFormatter : RouterFormatter<AttestationFormatterArguments>() {

    override fun formatArguments(data: AttestationFormatterArguments, url: Url): String {
        // Добавляем сегмент категории.
        val testType =  when (data.category) {
            AttestationCategory.TESTS ->  WebUrlConsts.SEGMENT_TESTS
            AttestationCategory.INTERVIEWS ->  WebUrlConsts.SEGMENT_INTERVIEW
            AttestationCategory.COMPETENCIES ->  WebUrlConsts.SEGMENT_COMPETENCIES
        }
        url.addPathSegment(testType)

        // INVALID_ID (-1) is also the argument default and means no id. For example, INTERVIEWS
        // with id 7 gives .../interview/7, while with -1 it gives just .../interview.
        if (data.materialId != AttestationParsedData.INVALID_ID) {
            url.addPathSegment(data.materialId.toString())
        }

        if (data.isSingleScreen) {
            url.addQuery(WebUrlConsts.QUERY_IS_SINGLE_SCREEN, true)
        }

        return url.stringUrl
    }
}
