/*
 * Lists the four states a filter entry can take, in order.
 */
package com.elberex.core.data

enum class FilterState {
    INDETERMINATE,
    UNCHECKED,
    CHECKED,
    UNDEF,
}
