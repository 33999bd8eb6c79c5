package com.elberex.viewdsl

/**
 * Width and height for the view's layout params; -3 marks a dimension that was never set, since
 * MATCH_PARENT (-1) and WRAP_CONTENT (-2) are valid values.
 */
open class Layout(
    var width: Int = -3,
    var height: Int = -3
)
