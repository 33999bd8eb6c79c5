/*
 * A radio button element inflated from its own layout resource, adding no attributes.
 */
package com.elberex.viewdsl.views

import com.elberex.viewdsl.R
import com.elberex.viewdsl.layouts.InflatebleViewDsl

class RadioButtonDsl : InflatebleViewDsl(R.layout.dsl_radiobutton)
