/*
 * Holds the path segments for built URLs; interviews use the singular "interview".
 */
package com.elberex.attestation.deeplinks

import com.elberex.core.parser.BaseWebUrlConsts

object WebUrlConsts : BaseWebUrlConsts() {
    const val SEGMENT_TESTS = "tests"
    const val SEGMENT_INTERVIEW = "interview"
    const val SEGMENT_COMPETENCIES = "competencies"
}
