/*
 * Carries ids and a single-screen flag for InfoFormatter, and a null id leaves its segment out of
 * the link.
 */
package com.elberex.info.deeplinks

import com.elberex.core.parser.RouterFormatterArguments

internal class InfoFormatterArguments(
    moduleId: Int,
    val categoryId: Int? = null,
    val materialId: Int? = null,
    val htmlId: Int? = null,
    val isSingleScreen: Boolean = false
) : RouterFormatterArguments(moduleId)
