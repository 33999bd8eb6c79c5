/*
 * Reads the first two segments of a deeplink into learning program data and treats the second
 * segment as an integer id.
 */
package com.elberex.learn.deeplinks

import com.elberex.core.parser.Deeplink
import com.elberex.core.parser.LinkParser

public class LearnParser : LinkParser<LearningProgramParsedData> {

    override fun parse(deeplink: Deeplink): LearningProgramParsedData {
        val type = deeplink.getNextSegmentOrNull()
        val trainingOrCategoriesId = deeplink.getNextSegmentOrNull()?.toIntOrNull()

        // Only the literal categories fills categoryId. Any other first segment, or a missing one,
        // fills courseId, and a non-numeric id becomes null.
        return if (type == "categories") {
            LearningProgramParsedData(deeplink = deeplink, categoryId = trainingOrCategoriesId)
        } else {
            LearningProgramParsedData(deeplink = deeplink, courseId = trainingOrCategoriesId)
        }
    }
}
