/*
 * Inflates dsl_item_answer_file_container into the parent and offers three slot builders: image,
 * top text and bottom. Each is a new FrameGroupByIdDsl made with one resource id and passed to
 * initView with the caller's init block.
 */
package com.elberex.viewdsl.containers

import android.view.ViewGroup
import com.elberex.commonresources.inflate
import com.elberex.viewdsl.R
import com.elberex.viewdsl.layouts.FrameGroupByIdDsl
import com.elberex.viewdsl.layouts.ViewGroupDsl

class AnswerFileContainerViewDsl : ViewGroupDsl() {
    override fun build(parent: ViewGroup): ViewGroup {
        // The cast throws ClassCastException if the inflated result is not a ViewGroup.
        return parent.inflate(R.layout.dsl_item_answer_file_container) as ViewGroup
    }

    fun imageContainer(init: FrameGroupByIdDsl.() -> Unit): FrameGroupByIdDsl = initView(FrameGroupByIdDsl(R.id.image_container), init)

    fun textTopContainer(init: FrameGroupByIdDsl.() -> Unit): FrameGroupByIdDsl = initView(FrameGroupByIdDsl(R.id.text_top_container), init)

    fun bottomContainer(init: FrameGroupByIdDsl.() -> Unit): FrameGroupByIdDsl = initView(FrameGroupByIdDsl(R.id.bottom_container), init)
}
