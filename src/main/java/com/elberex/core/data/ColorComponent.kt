/*
 * Component wrapping a single Int color value.
 */
package com.elberex.core.data

class ColorComponent(val color: Int)
