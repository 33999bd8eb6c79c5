package com.elberex.gift_store.deeplinks

import com.elberex.core.parser.Deeplink
import com.elberex.core.parser.ParsedData

/**
 * Parser output; action and id stay null when the link names no product or order.
 */
class GiftStoreParsedData(
    deeplink: Deeplink,
    val action: WebUrlConsts.Action? = null,
    val id: Int? = null
) : ParsedData(deeplink)
