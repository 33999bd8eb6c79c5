/*
 * Holds a list of tags, each given as ComponentData rather than a string.
 */
package com.elberex.core.data

class TagListComponent(
    val tags: List<ComponentData>
)
