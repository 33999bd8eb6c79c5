/*
 * Holds a numeric count together with optional display text.
 */
package com.elberex.core.data

class CountComponent(val value: Long, val text: String? = null)
