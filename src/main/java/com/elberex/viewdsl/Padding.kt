package com.elberex.viewdsl

/**
 * Padding in pixels for each side; a side never set stays 0.
 */
open class Padding(
    var left: Int = 0,
    var top: Int = 0,
    var right: Int = 0,
    var bottom: Int = 0
)
