/*
 * Callback that receives a new-item count for the page at a given position.
 */
package com.elberex.core.screens

interface IsNewListener {
    fun isNewChanged(position: Int, isNewCount: Int)
}
