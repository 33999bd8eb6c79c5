/*
 * Holds the segment texts shared by the formatter, parser and converter.
 */
package com.elberex.events.deeplinks

import com.elberex.core.parser.BaseWebUrlConsts

object WebUrlConsts : BaseWebUrlConsts() {
	const val SEGMENT_PLANS = "plans"
	const val SEGMENT_SCHEDULED = "scheduled"
}
