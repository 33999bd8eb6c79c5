/*
 * Builds a learning program deep link by appending segment pairs and a query to the given Url,
 * then returning its string form.
 */
package com.elberex.learningprograms.deeplinks

import com.elberex.core.parser.RouterFormatter
import com.elberex.core.parser.Url

class LearningProgramFormatter : RouterFormatter<LearningProgramFormatterArguments>() {
    override fun formatArguments(data: LearningProgramFormatterArguments, url: Url): String {
        data.learningProgramId?.let {
            url.addPathSegment(WebUrlConsts.SEGMENT_PROGRAM)
            url.addPathSegment(it.toString())
        }
        data.categoryId?.let {
            url.addPathSegment(WebUrlConsts.SEGMENT_CATEGORY)
            url.addPathSegment(it.toString())
        }

        // The SCORM pair is written only when a material id exists and its type is scorm, after
        // any program and category pairs; program 7 with material 3 gives program/7/scorm/3.
        if (data.materialId != null && data.materialType == WebUrlConsts.SEGMENT_TYPE_SCORM) {
            url.addPathSegment(WebUrlConsts.SEGMENT_TYPE_SCORM)
            url.addPathSegment(data.materialId.toString())
        }

        if (data.isSkipHomeScreen) {
            url.addQuery(WebUrlConsts.QUERY_IS_SINGLE_SCREEN, true)
        }

        return url.stringUrl
    }
}
