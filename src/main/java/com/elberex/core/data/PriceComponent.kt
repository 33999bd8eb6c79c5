/*
 * Holds a price as a Long value with optional text that defaults to null.
 */
package com.elberex.core.data

class PriceComponent(val value: Long, val text: String? = null)
