/*
 * Parse result for my-team deeplinks; only the users tab gets action, userId and managerId set.
 */
package com.elberex.myteam.deeplinks

import com.elberex.core.parser.Deeplink
import com.elberex.core.parser.ParsedData

class MyTeamParsedData(
    deeplink: Deeplink,
    val tab: WebUrlConsts.Tab? = null,
    val action: WebUrlConsts.Action? = null,
    val userId: Int? = null,
    val managerId: Int? = null
) : ParsedData(deeplink)
