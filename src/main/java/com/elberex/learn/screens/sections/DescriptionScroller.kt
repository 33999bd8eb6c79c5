/*
 * A Scroller whose computeScrollOffset always returns true, so any view using it treats scrolling
 * as never finished.
 */
package com.elberex.learn.screens.sections

import android.content.Context
import android.widget.Scroller

class DescriptionScroller(
        private val owner: SectionAndroidViewSetTrainingDescriptionClosure,
        context: Context
) : Scroller(context) {
    override fun computeScrollOffset(): Boolean {
        return true
    }
}
