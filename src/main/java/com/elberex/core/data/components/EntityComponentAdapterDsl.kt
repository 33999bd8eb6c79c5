/*
 * Configures a KComponentAdapter with the given block, then invokes it to produce the adapter.
 */
package com.elberex.core.data.components

fun componentAdapter(block:KComponentAdapter.()->Unit): EntityComponentAdapter {
    val builder = KComponentAdapter().apply(block)
    return builder()
}
