/*
 * Inflates dsl_horizontal_center_vertical_layout into the parent and offers left and right slots
 * on left_layout and right_layout. Each is a new FrameGroupByIdDsl handed to initView with the
 * caller's init block.
 */
package com.elberex.viewdsl.containers

import android.view.ViewGroup
import com.elberex.commonresources.inflate
import com.elberex.viewdsl.R
import com.elberex.viewdsl.layouts.FrameGroupByIdDsl
import com.elberex.viewdsl.layouts.ViewGroupDsl

class HorizontaContainerDsl : ViewGroupDsl() {
    override fun build(parent: ViewGroup): ViewGroup {
        return parent.inflate(R.layout.dsl_horizontal_center_vertical_layout) as ViewGroup
    }

    fun left(init: (FrameGroupByIdDsl.() -> Unit)): FrameGroupByIdDsl = initView(FrameGroupByIdDsl(R.id.left_layout), init)

    fun right(init: (FrameGroupByIdDsl.() -> Unit)): FrameGroupByIdDsl = initView(FrameGroupByIdDsl(R.id.right_layout), init)
}
