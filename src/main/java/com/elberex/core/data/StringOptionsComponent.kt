/*
 * Holds a read-only list of option strings, which may be empty.
 */
package com.elberex.core.data

class StringOptionsComponent(
    val options: List<String>
)
