/*
 * Inflates dsl_item_material_container into the parent and offers left, middle and right slots on
 * image_container, text_container and action_container. These are the same ids the answer
 * container uses for its left, middle and right, each wrapped in a new FrameGroupByIdDsl for
 * initView.
 */
package com.elberex.viewdsl.containers

import android.view.ViewGroup
import com.elberex.commonresources.inflate
import com.elberex.viewdsl.R
import com.elberex.viewdsl.layouts.FrameGroupByIdDsl
import com.elberex.viewdsl.layouts.ViewGroupDsl

class MaterialContainerViewDsl : ViewGroupDsl() {
    override fun build(parent: ViewGroup): ViewGroup {
        return parent.inflate(R.layout.dsl_item_material_container) as ViewGroup
    }

    fun left(init: (FrameGroupByIdDsl.() -> Unit)): FrameGroupByIdDsl = initView(FrameGroupByIdDsl(R.id.image_container), init)

    fun middle(init: (FrameGroupByIdDsl.() -> Unit)): FrameGroupByIdDsl = initView(FrameGroupByIdDsl(R.id.text_container), init)

    fun right(init: (FrameGroupByIdDsl.() -> Unit)): FrameGroupByIdDsl = initView(FrameGroupByIdDsl(R.id.action_container), init)
}
