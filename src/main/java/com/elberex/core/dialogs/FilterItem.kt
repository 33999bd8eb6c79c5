/*
 * Selectable filter entry whose checked flag dialogs change in place.
 */
package com.elberex.core.dialogs

class FilterItem(
    val id: Any,
    val name: String,
    var checked: Boolean
)
