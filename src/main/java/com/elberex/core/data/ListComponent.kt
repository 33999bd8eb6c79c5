/*
 * Holds a reassignable list of ComponentData items, replaceable wholesale after construction.
 */
package com.elberex.core.data

class ListComponent(
    var items: List<ComponentData>
)
