/*
 * Maps incoming web addresses of the shop section onto the module's own links. convert matches the
 * path against three patterns and builds a new Url from webUrl with the module type and the
 * support configuration id. The link is then flagged by application state: a running app stacks or
 * clears its screens, while a killed app gets no flag.
 */
package com.elberex.gift_store.deeplinks

import com.elberex.core.parser.ApplicationState
import com.elberex.core.parser.Url
import com.elberex.core.parser.UrlConverter

/**
 * Rewrites web links under "shop" into the gift store module's links: "shop/store/{id}" opens a
 * product, "shop/orders/{id}" an order, "shop" the store itself.
 */
class GiftStoreUrlConverter : UrlConverter(SHOP) {

    /**
     * The converter claims only an exact "shop" first segment.
     */
    override fun forType(segment: String): Boolean {
        return segment == SHOP
    }

    /**
     * The forms with an id are checked before the bare "shop".
     */
    override fun convert(url: Url, state: ApplicationState): Url? {
        return when {
            // pathSegments[2] is the id matched by {int}: for "/shop/store/12" the segments are
            // shop, store and 12, so product 12 is opened.
            url.like("/$SHOP/${WebUrlConsts.SEGMENT_STORE}/{int}") -> single(WebUrlConsts.SEGMENT_STORE, url.pathSegments[2], state)
            url.like("/$SHOP/${WebUrlConsts.SEGMENT_ORDERS}/{int}") -> single(WebUrlConsts.SEGMENT_ORDERS, url.pathSegments[2], state)
            url.like("/$SHOP") -> {
                Url(webUrl).apply {
                    addPathSegments(type, supportConfiguration?.id.toString())
                    // A running app clears its stack when jumping to the store's home.
                    if (state != ApplicationState.KILLED_APP) {
                        addQuery(WebUrlConsts.QUERY_CLEAR_STACK, true)
                    }
                }
            }
            else -> null
        }
    }

    /**
     * A product or an order opened over the running app as a single screen.
     */
    private fun single(segment: String, id: String, state: ApplicationState): Url {
        return Url(webUrl).apply {
            addPathSegments(type, supportConfiguration?.id.toString(), segment, id)
            // On a cold start the link carries no single-screen flag, so the product or order is
            // not marked as opened over other screens.
            if (state != ApplicationState.KILLED_APP) {
                addQuery(WebUrlConsts.QUERY_IS_SINGLE_SCREEN, true)
            }
        }
    }

    companion object {
        private const val SHOP = "shop"
    }
}
