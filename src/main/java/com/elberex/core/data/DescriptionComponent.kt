/*
 * Wraps a description string so it can be stored as a component.
 */
package com.elberex.core.data

class DescriptionComponent(val description: String)
