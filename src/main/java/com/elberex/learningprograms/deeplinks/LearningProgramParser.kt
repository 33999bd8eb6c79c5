/*
 * Reads a deep link's next segment and, for program or category, the id after it into
 * LearningProgramParsedData.
 */
package com.elberex.learningprograms.deeplinks

import com.elberex.core.parser.Deeplink
import com.elberex.core.parser.LinkParser

class LearningProgramParser : LinkParser<LearningProgramParsedData> {
    override fun parse(deeplink: Deeplink): LearningProgramParsedData {
        deeplink.getNextSegmentOrNull()?.let { segment ->
            when (segment) {
                WebUrlConsts.SEGMENT_PROGRAM -> deeplink.getNextSegmentOrNull()?.let {
                    // toInt throws on a non-numeric id segment; a missing id or an unknown first
                    // segment falls through to data with no ids.
                    return LearningProgramParsedData(deeplink, learningProgramId = it.toInt())
                }
                WebUrlConsts.SEGMENT_CATEGORY -> deeplink.getNextSegmentOrNull()?.let {
                    return LearningProgramParsedData(deeplink, categoryId = it.toInt())
                }
                else -> Unit
            }
        }
        return LearningProgramParsedData(deeplink)
    }
}
