/*
 * A checkbox element inflated from its own layout resource, with no extra attributes.
 */
package com.elberex.viewdsl.views

import com.elberex.viewdsl.R
import com.elberex.viewdsl.layouts.InflatebleViewDsl

class CheckboxDsl : InflatebleViewDsl(R.layout.dsl_checkbox)
