/*
 * Holds the gift store's own path segments on top of BaseWebUrlConsts, which supplies the query
 * names the formatter and converter add.
 */
package com.elberex.gift_store.deeplinks

import com.elberex.core.parser.BaseWebUrlConsts

/**
 * Path segments shared by the gift store parser, formatter and converter, so built links parse
 * back to the same action.
 */
object WebUrlConsts : BaseWebUrlConsts() {
    const val SEGMENT_STORE = "store"
    const val SEGMENT_ORDERS = "orders"

    /**
     * STORE opens a product, ORDERS an order; each is followed by the id in the link.
     */
    enum class Action {
        STORE,
        ORDERS
    }
}
