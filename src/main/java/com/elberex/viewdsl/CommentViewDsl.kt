/*
 * Inflatable view description bound to the dsl_comment layout, adding nothing beyond its base.
 */
package com.elberex.viewdsl

import com.elberex.viewdsl.layouts.InflatebleViewDsl

class CommentViewDsl: InflatebleViewDsl(R.layout.dsl_comment) {

}
