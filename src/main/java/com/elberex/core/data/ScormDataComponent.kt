/*
 * Holds one nullable data string, which may be absent.
 */
package com.elberex.core.data

class ScormDataComponent(
    val data: String?
)
