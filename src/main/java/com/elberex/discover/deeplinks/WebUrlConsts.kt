/*
 * Adds the discover video path segment to the shared web URL constants.
 */
package com.elberex.discover.deeplinks

import com.elberex.core.parser.BaseWebUrlConsts

object WebUrlConsts : BaseWebUrlConsts() {
    // Сегменты ссылки.
    const val SEGMENT_VIDEO = "video"
}
