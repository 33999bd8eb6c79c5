/*
 * Holds one mutable Long size that can be reassigned after construction.
 */
package com.elberex.core.data

class IsFileComponent(
    var size: Long
)
