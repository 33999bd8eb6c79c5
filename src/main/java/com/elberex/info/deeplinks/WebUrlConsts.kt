/*
 * Names the path segments that InfoParser reads and InfoFormatter writes; the query names come
 * from BaseWebUrlConsts.
 */
package com.elberex.info.deeplinks

import com.elberex.core.parser.BaseWebUrlConsts

object WebUrlConsts : BaseWebUrlConsts() {
    const val SEGMENT_HTML = "html"
    const val SEGMENT_SUBCATEGORIES = "subcategories"
    const val SEGMENT_CATEGORIES = "categories"
    const val SEGMENT_MATERIALS = "materials"
}
