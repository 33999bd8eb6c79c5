/*
 * Builder that inflates the line layout with no further configuration.
 */
package com.elberex.viewdsl

import com.elberex.viewdsl.layouts.InflatebleViewDsl

class LineViewDsl : InflatebleViewDsl(R.layout.dsl_line)
