/*
 * Pairs a snack bar label with its callback, which does nothing by default, plus an executed flag
 * that starts false.
 */
package com.elberex.core

class SnackBarAction(
    val name: String,
    val action: () -> Unit = {}
) {
    var executed: Boolean = false
}
