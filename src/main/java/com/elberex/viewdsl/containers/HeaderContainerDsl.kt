/*
 * Inflates dsl_header_more into the parent and offers two slot builders, left and right, on
 * R.id.left and R.id.right. Each call creates a new FrameGroupByIdDsl and passes it to initView
 * with the init block.
 */
package com.elberex.viewdsl.containers

import android.view.ViewGroup
import com.elberex.commonresources.inflate
import com.elberex.viewdsl.R
import com.elberex.viewdsl.layouts.FrameGroupByIdDsl
import com.elberex.viewdsl.layouts.ViewGroupDsl

class HeaderContainerDsl : ViewGroupDsl() {
    override fun build(parent: ViewGroup): ViewGroup {
        return parent.inflate(R.layout.dsl_header_more) as ViewGroup
    }

    fun left(init: FrameGroupByIdDsl.() -> Unit): FrameGroupByIdDsl = initView(FrameGroupByIdDsl(R.id.left), init)

    fun right(init: (FrameGroupByIdDsl.() -> Unit)): FrameGroupByIdDsl = initView(FrameGroupByIdDsl(R.id.right), init)
}
