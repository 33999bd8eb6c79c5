/*
 * Holds tags as plain strings, unlike the ComponentData entries in TagListComponent.
 */
package com.elberex.core.data

class TagsComponent(
    val tags: List<String>
)
