/*
 * Carries a parsed deeplink with an optional course id and category id, and LearnParser fills only
 * one of them.
 */
package com.elberex.learn.deeplinks

import com.elberex.core.parser.Deeplink
import com.elberex.core.parser.ParsedData

class LearningProgramParsedData(
    deeplink: Deeplink,
    val courseId: Int? = null,
    val categoryId: Int? = null
) : ParsedData(deeplink)
