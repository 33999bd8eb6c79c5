/*
 * Serves as a callback that takes a Boolean and does nothing, usable as a no-op default.
 */
package com.elberex.core

internal object ExtensionsSnackBarClosure : (Boolean) -> Unit {
    override operator fun invoke(value: Boolean) {}
}
