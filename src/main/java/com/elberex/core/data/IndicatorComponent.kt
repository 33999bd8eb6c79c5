/*
 * Wraps a status string that is stored as an indicator component.
 */
package com.elberex.core.data

class IndicatorComponent(val status: String)
