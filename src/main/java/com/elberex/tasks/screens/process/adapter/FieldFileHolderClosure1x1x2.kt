/*
 * Sets the field title's padding to 16dp on the sides and top, with a 12dp bottom margin, using dp
 * from the parent shared through contentBuilder.
 */
package com.elberex.tasks.screens.process.adapter

import com.elberex.core.dp
import com.elberex.viewdsl.views.TitleHighViewDsl

class FieldFileHolderClosure1x1x2(
    private val contentBuilder: FieldFileContentBuilder
) : (TitleHighViewDsl) -> Unit {

    override fun invoke(title: TitleHighViewDsl) {
        with(contentBuilder.frameBuilder.parent) {
            title.padding(dp(16f), dp(16f), dp(16f), 0)
            title.marginBottom(dp(12f))
        }
    }
}
