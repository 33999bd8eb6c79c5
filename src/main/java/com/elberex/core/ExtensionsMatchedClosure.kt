/*
 * Compares two nullable values with Kotlin equality, so two nulls count as a match.
 */
package com.elberex.core

internal object ExtensionsMatchedClosure : (Any?, Any?) -> Boolean {
    override operator fun invoke(p1: Any?, p2: Any?): Boolean {
        return p1 == p2
    }
}
