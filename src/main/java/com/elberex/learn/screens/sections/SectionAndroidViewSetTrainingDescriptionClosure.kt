/*
 * Renders the training description as markdown into the course text view. It then uses the Boolean
 * returned to decide the layout: when true, the text is held to four lines, given a
 * DescriptionScroller and the show-description button is shown; when false, that button is
 * removed.
 */
package com.elberex.learn.screens.sections

import android.content.Context
import android.view.View
import android.widget.TextView
import com.elberex.core.toMarkDown
import com.elberex.learn.R

class SectionAndroidViewSetTrainingDescriptionClosure(private val sectionView: SectionAndroidView,
                                     private val courseDescription: TextView,
                                     private val description: String) : Runnable {


    override fun run() {
        // The result is stored on the section view, where the collapse handler's state depends on
        // it.
        sectionView.descriptionTextEllipsized = courseDescription
                .toMarkDown(description)
        if (sectionView.descriptionTextEllipsized) {
            courseDescription.setLines(4)
            //spike for auto scroll description
            courseDescription
                    .setScroller(DescriptionScroller(this, sectionView.activity as Context))
            sectionView.root.findViewById<TextView>(R.id.show_description).visibility = View.VISIBLE
        } else {
            // GONE rather than INVISIBLE also frees the button's layout space.
            sectionView.root.findViewById<TextView>(R.id.show_description).visibility = View.GONE
        }
    }
}
