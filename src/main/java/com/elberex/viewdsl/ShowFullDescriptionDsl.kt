/*
 * Builder that inflates the dsl_show_full_description layout as is and adds no behaviour of its
 * own.
 */
package com.elberex.viewdsl

import com.elberex.viewdsl.layouts.InflatebleViewDsl

class ShowFullDescriptionDsl : InflatebleViewDsl(R.layout.dsl_show_full_description) {
}
