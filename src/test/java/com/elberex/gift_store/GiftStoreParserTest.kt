/*
 * Checks that GiftStoreParser reads the segment after the module part of a web link as a store or
 * orders action, and the next segment as an id. Other segments give no action. A non-numeric id
 * leaves the id null but keeps the action.
 */
package com.elberex.gift_store

import com.elberex.core.parser.Deeplink
import com.elberex.core.parser.ModuleLinkParser
import com.elberex.gift_store.deeplinks.GiftStoreParser
import com.elberex.gift_store.deeplinks.WebUrlConsts
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class GiftStoreParserTest {

    /** The module parser takes the module's segments first; the store's parser reads the rest. */
    private fun parse(link: String) = Deeplink(link).let {
        ModuleLinkParser().parse(it)
        // The store's parser runs on the same Deeplink only after ModuleLinkParser, and its result
        // is what parse returns.
        GiftStoreParser().parse(it)
    }

    @Test
    fun productAndOrderLinks() {
        val product = parse("https://portal.example/app/shop/5/store/12")
        assertEquals(WebUrlConsts.Action.STORE, product.action)
        assertEquals(12, product.id)

        val order = parse("https://portal.example/app/shop/5/orders/7")
        assertEquals(WebUrlConsts.Action.ORDERS, order.action)
        assertEquals(7, order.id)
    }

    @Test
    fun otherSegmentOrNonNumericId() {
        assertNull(parse("https://portal.example/app/shop/5/cart/3").action)
        val noId = parse("https://portal.example/app/shop/5/store/abc")
        assertEquals(WebUrlConsts.Action.STORE, noId.action)
        assertNull(noId.id)
    }
}
