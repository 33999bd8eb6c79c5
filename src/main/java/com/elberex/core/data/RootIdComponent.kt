/*
 * Holds one read-only integer id and nothing else.
 */
package com.elberex.core.data

class RootIdComponent(
    val id: Int
)
