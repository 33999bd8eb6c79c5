/*
 * Holds the list of ComponentData entries that make up the chips.
 */
package com.elberex.core.data

class TagChipsComponent(val chips: List<ComponentData>)
