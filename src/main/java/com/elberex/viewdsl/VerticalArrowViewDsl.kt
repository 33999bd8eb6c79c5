/*
 * Builder that inflates the dsl_vertical_arrow layout unchanged.
 */
package com.elberex.viewdsl

import com.elberex.viewdsl.layouts.InflatebleViewDsl

class VerticalArrowViewDsl : InflatebleViewDsl(R.layout.dsl_vertical_arrow) {
}
