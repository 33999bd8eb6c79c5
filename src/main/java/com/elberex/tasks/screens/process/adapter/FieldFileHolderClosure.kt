package com.elberex.tasks.screens.process.adapter

import android.view.ViewGroup
import com.elberex.tasks.R
import com.elberex.viewdsl.answerFileView
import com.elberex.viewdsl.frame
import com.elberex.viewdsl.layouts.FrameGroupDsl
import com.elberex.viewdsl.linearLayout
import com.elberex.viewdsl.titleTextHigh
import com.elberex.viewdsl.views.shadow

/**
 * Builds the file-answer field layout as a function object passed to the view DSL; the nested
 * closures reach this instance through a FieldFileContentBuilder so they can read parent.
 */
internal class FieldFileHolderClosure(
    val isTablet: Boolean,
    val parent: ViewGroup
) : (FrameGroupDsl) -> Unit {

    override fun invoke(layout: FrameGroupDsl) {
        layout.linearLayout(orientation = 1) {
            id = R.id.content_layout
            // On tablet the field sits on a popup background, so the shadows are only added on
            // phones.
            background(if (isTablet) R.drawable.bg_popup else R.color.surface)
            if (!isTablet) {
                shadow()
            }
            val contentBuilder = FieldFileContentBuilder(this@FieldFileHolderClosure)
            // Order sets the vertical stacking: frame, then title, then file view.
            frame(FieldFileHolderClosure1x1x1(contentBuilder))
            titleTextHigh(init = FieldFileHolderClosure1x1x2(contentBuilder))
            answerFileView(FieldFileHolderClosure1x1x3(contentBuilder))
            if (!isTablet) {
                shadow()
            }
        }
    }
}
