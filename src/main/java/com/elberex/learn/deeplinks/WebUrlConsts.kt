/*
 * Adds courses and categories path segment names to the inherited web URL constants.
 */
package com.elberex.learn.deeplinks

import com.elberex.core.parser.BaseWebUrlConsts

object WebUrlConsts : BaseWebUrlConsts() {

    const val SEGMENT_COURSES = "courses"
    const val SEGMENT_CATEGORIES = "categories"

}
