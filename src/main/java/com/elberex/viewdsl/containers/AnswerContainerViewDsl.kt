/*
 * Inflates dsl_item_answer_container into the parent as this group's view. It offers four slot
 * builders, each a FrameGroupByIdDsl made with one resource id: image_container,
 * status_and_comment_container, text_container and action_container.
 */
package com.elberex.viewdsl.containers

import android.view.ViewGroup
import com.elberex.commonresources.inflate
import com.elberex.viewdsl.R
import com.elberex.viewdsl.layouts.FrameGroupByIdDsl
import com.elberex.viewdsl.layouts.ViewGroupDsl

class AnswerContainerViewDsl : ViewGroupDsl() {
    override fun build(parent: ViewGroup): ViewGroup {
        return parent.inflate(R.layout.dsl_item_answer_container) as ViewGroup
    }

    /**
     * Every call makes a fresh FrameGroupByIdDsl and hands it to initView with the caller's init
     * block, so calling a slot twice gives two builders for the same id.
     */
    fun left(init: (FrameGroupByIdDsl.() -> Unit)): FrameGroupByIdDsl = initView(FrameGroupByIdDsl(R.id.image_container), init)

    fun middleStatusAndComment(init: (FrameGroupByIdDsl.() -> Unit)): FrameGroupByIdDsl = initView(FrameGroupByIdDsl(R.id.status_and_comment_container), init)

    fun middle(init: (FrameGroupByIdDsl.() -> Unit)): FrameGroupByIdDsl = initView(FrameGroupByIdDsl(R.id.text_container), init)

    fun right(init: (FrameGroupByIdDsl.() -> Unit)): FrameGroupByIdDsl = initView(FrameGroupByIdDsl(R.id.action_container), init)
}
