/*
 * Declares a single callback for implementers that must react to a reload request.
 */
package com.elberex.gift_store

interface ReloadListener {
    fun onReload()
}
