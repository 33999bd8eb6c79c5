/*
 * Holds the module id plus the optional course id, category id and single-screen flag that
 * LearnFormatter reads.
 */
package com.elberex.learn.deeplinks

import com.elberex.core.parser.RouterFormatterArguments

class LearnFormatterArguments(
    moduleId: Int,
    val courseId: Int? = null,
    val categoryId: Int? = null,
    val isSingleScreen: Boolean = false
) : RouterFormatterArguments(moduleId)
