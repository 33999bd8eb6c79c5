/*
 * Single-method interface, usable as a Kotlin lambda, notified by onScrollIsDown.
 */
package com.elberex.core.services

fun interface OnDownScrollListener {
    fun onScrollIsDown()
}
