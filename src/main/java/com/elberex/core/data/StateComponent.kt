/*
 * Holds an optional FilterState, which is null when no argument is given.
 */
package com.elberex.core.data

class StateComponent(
    val value: FilterState? = null
)
