/*
 * A divider element inflated from its own layout resource, adding no attributes.
 */
package com.elberex.viewdsl.views

import com.elberex.viewdsl.R
import com.elberex.viewdsl.layouts.InflatebleViewDsl

class DividerDsl : InflatebleViewDsl(R.layout.dsl_divider)
