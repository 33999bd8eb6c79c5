/*
 * Builds gift store deep links for the router. The base Url is extended with the product path and,
 * when asked, the single-screen query, and the finished address string is returned.
 */
package com.elberex.gift_store.deeplinks

import com.elberex.core.parser.RouterFormatter
import com.elberex.core.parser.Url

class GiftStoreFormatter : RouterFormatter<GiftStoreFormatterArguments>() {

    /**
     * A gift adds "store/<id>", which GiftStoreParser reads back as the product to open; a back
     * button marks the link as a single screen opened over the current one.
     */
    override fun formatArguments(data: GiftStoreFormatterArguments, url: Url): String {
        data.gift?.let {
            url.addPathSegments(WebUrlConsts.SEGMENT_STORE, it.toString())
        }
        if (data.showBackButton) {
            url.addQuery(WebUrlConsts.QUERY_IS_SINGLE_SCREEN, true)
        }
        return url.stringUrl
    }
}
