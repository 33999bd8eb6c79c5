/*
 * Builder that inflates the "is new" badge layout without extra setup.
 */
package com.elberex.viewdsl

import com.elberex.viewdsl.layouts.InflatebleViewDsl

class IsNewBadgeViewDsl : InflatebleViewDsl(R.layout.dsl_is_new)
