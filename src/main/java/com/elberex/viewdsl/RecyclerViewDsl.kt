/*
 * Builder whose view is inflated from the dsl_recycler_view layout, with no extra configuration.
 */
package com.elberex.viewdsl

import com.elberex.viewdsl.layouts.InflatebleViewDsl

class RecyclerViewDsl : InflatebleViewDsl(R.layout.dsl_recycler_view) {
}
