/*
 * Inflates dsl_item_date_container into the parent and offers one slot, date. It is built as a
 * FrameGroupByIdDsl on R.id.date_container and passed to initView with its init block.
 */
package com.elberex.viewdsl.containers

import android.view.ViewGroup
import com.elberex.commonresources.inflate
import com.elberex.viewdsl.R
import com.elberex.viewdsl.layouts.FrameGroupByIdDsl
import com.elberex.viewdsl.layouts.ViewGroupDsl

class DateViewGroupDsl : ViewGroupDsl() {
    override fun build(parent: ViewGroup): ViewGroup {
        return parent.inflate(R.layout.dsl_item_date_container) as ViewGroup
    }

    fun date(init: (FrameGroupByIdDsl.() -> Unit)): FrameGroupByIdDsl = initView(FrameGroupByIdDsl(R.id.date_container), init)
}
