/*
 * Holds a url string; toString returns it so interpolation yields the bare url.
 */
package com.elberex.core.data

class LinkComponent(
    val url: String
) {
    override fun toString(): String {
        return url
    }
}
