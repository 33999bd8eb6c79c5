/*
 * Click handler that toggles a section's course description between unlimited lines and four
 * lines, and swaps the show button's label to match. When expanding, it posts a
 * CollapseAnimationRunnable that reads this object's views and position arrays after layout.
 */
package com.elberex.learn.screens.sections

import android.view.View
import android.widget.TextView
import com.elberex.core.string
import com.elberex.core.toMarkDown
import com.elberex.learn.R

class SectionAndroidViewBindViewCollapseListenerClosure(val sectionView: SectionAndroidView,
                               val courseDescription: TextView,
                               val showDescription: TextView,
                               val showButtonPosition: IntArray,
                               val hideDescription: TextView,
                               val hideButtonPosition: IntArray) : (View) -> Unit {

    override fun invoke(it: View) {
        // Expanding sets the animation flag first; the posted runnable later keeps it or clears
        // it.
        if (sectionView.isExpanded.not()) {
            sectionView.inAnimation = true
            courseDescription.maxLines = Int.MAX_VALUE
            // The text is re-rendered from the view's tag, so the tag must hold a String or the
            // cast throws.
            courseDescription.toMarkDown(courseDescription.tag as String)
            showDescription.text = sectionView.context.string(R.string.learn_course_hide_description_text)
            // slide the hide button in once the layout is done
            sectionView.root.post(CollapseAnimationRunnable(this))
        } else {
            courseDescription.setLines(4)
            courseDescription.toMarkDown(courseDescription.tag as String)
            showDescription.text = sectionView.context.string(R.string.learn_course_show_description_text)
            hideDescription.visibility = View.INVISIBLE
        }
        // The state flips only after either branch has run, so both branches read the old value.
        sectionView.isExpanded = sectionView.isExpanded.not()
    }

}
