/*
 * Path segment names shared by the learning program formatter and parser.
 */
package com.elberex.learningprograms.deeplinks

import com.elberex.core.parser.BaseWebUrlConsts

object WebUrlConsts : BaseWebUrlConsts() {
    const val SEGMENT_PROGRAM = "program"
    const val SEGMENT_CATEGORY = "category"
    const val SEGMENT_TYPE_SCORM = "scorm"
}
