/*
 * Wraps an arbitrary non-null value that callers read back as any type.
 */
package com.elberex.core.data

class ItemComponent(val value: Any) {
    /**
     * The cast to T is unchecked because T is erased, so a mismatch surfaces as ClassCastException
     * where the caller uses the result.
     */
    fun <T> get(): T = value as T
}
