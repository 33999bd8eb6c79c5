/*
 * Holds the program or category id that LearningProgramParser read from a deep link.
 */
package com.elberex.learningprograms.deeplinks

import com.elberex.core.parser.Deeplink
import com.elberex.core.parser.ParsedData

class LearningProgramParsedData(
    deeplink: Deeplink,
    val learningProgramId: Int? = null,
    val categoryId: Int? = null
) : ParsedData(deeplink)
