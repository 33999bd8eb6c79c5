/*
 * Turns the rest of a gift store deep link into an action and an id. Segments are consumed in
 * order, so the action segment must come before the id and is read first; the parsed data then
 * goes on to the module's router.
 */
package com.elberex.gift_store.deeplinks

import com.elberex.core.parser.Deeplink
import com.elberex.core.parser.LinkParser

class GiftStoreParser : LinkParser<GiftStoreParsedData> {

    /**
     * Reads the action segment, then the id: "store/12" is product 12, "orders/5" is order 5.
     * Any other segment gives no action; a missing or non-numeric id gives a null id.
     */
    override fun parse(deeplink: Deeplink): GiftStoreParsedData {
        val action = when (deeplink.getNextSegmentOrNull()) {
            WebUrlConsts.SEGMENT_STORE -> WebUrlConsts.Action.STORE
            WebUrlConsts.SEGMENT_ORDERS -> WebUrlConsts.Action.ORDERS
            else -> return GiftStoreParsedData(deeplink)
        }
        val id = deeplink.getNextSegmentOrNull()?.toIntOrNull()
        return GiftStoreParsedData(deeplink, action, id)
    }
}
