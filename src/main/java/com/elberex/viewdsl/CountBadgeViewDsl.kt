/*
 * Builder that inflates the counter badge layout with no further configuration.
 */
package com.elberex.viewdsl

import com.elberex.viewdsl.layouts.InflatebleViewDsl

class CountBadgeViewDsl :
    InflatebleViewDsl(R.layout.dsl_counter_badge)
