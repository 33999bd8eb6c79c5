/*
 * Holds a reassignable map from keys of any type to ComponentData; lookups depend on the keys'
 * equals and hashCode.
 */
package com.elberex.core.data

class MapComponent(
    var map: Map<Any, ComponentData>
)
