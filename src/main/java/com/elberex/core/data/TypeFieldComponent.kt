/*
 * Holds a single type string as a read-only property.
 */
package com.elberex.core.data

class TypeFieldComponent(
    val type: String
)
