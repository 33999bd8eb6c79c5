/*
 * Carries the category, material or HTML id read from a deeplink, and any id that is absent stays
 * null.
 */
package com.elberex.info.deeplinks

import com.elberex.core.parser.Deeplink
import com.elberex.core.parser.ParsedData

class InfoParsedData(
    deeplink: Deeplink,
    val categoryId: Int? = null,
    val materialId: Int? = null,
    val htmlId: Int? = null
) : ParsedData(deeplink)
