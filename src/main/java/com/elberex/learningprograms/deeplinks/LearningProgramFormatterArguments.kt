/*
 * Carries the optional program, category and SCORM material values plus the single-screen flag
 * that LearningProgramFormatter turns into a URL.
 */
package com.elberex.learningprograms.deeplinks

import com.elberex.core.parser.RouterFormatterArguments

class LearningProgramFormatterArguments(
    moduleId: Int,
    val learningProgramId: Int? = null,
    val categoryId: Int? = null,
    val materialId: Int? = null,
    val materialType: String? = null,
    val isSkipHomeScreen: Boolean = false
) : RouterFormatterArguments(moduleId)
