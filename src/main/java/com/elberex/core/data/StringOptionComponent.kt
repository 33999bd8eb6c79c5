/*
 * Holds a single option string as a read-only property.
 */
package com.elberex.core.data

class StringOptionComponent(
    val option: String
)
