/*
 * Router arguments for rating links: a module id plus an optional user id.
 */
package com.elberex.rating.deeplinks

import com.elberex.core.parser.RouterFormatterArguments

class RatingFormatterArguments(
    moduleId: Int,
    val userId: Int? = null
) : RouterFormatterArguments(moduleId = moduleId)
