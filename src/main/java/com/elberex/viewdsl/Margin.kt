package com.elberex.viewdsl

/**
 * Margins in pixels for each side; a side never set stays 0.
 */
open class Margin(
    var left: Int = 0,
    var top: Int = 0,
    var right: Int = 0,
    var bottom: Int = 0
)
