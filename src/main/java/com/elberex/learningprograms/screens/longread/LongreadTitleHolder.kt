/*
 * Binds a list item's tag label. On each refresh it looks up a TagComponent in the component data,
 * then either shows that component's title or hides the label when the data, the component or the
 * title is missing. The label view is looked up lazily, on first use.
 */
package com.elberex.learningprograms.screens.longread

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.elberex.core.data.ComponentData
import com.elberex.core.data.TagComponent
import com.elberex.core.data.components.ComponentHolder
import com.elberex.core.gone
import com.elberex.core.visible
import com.elberex.learning_programs.R

class LongreadTitleHolder (view: View) : ComponentHolder(view) {

    private val infoTag: AppCompatTextView by lazy {
        view.findViewById<AppCompatTextView>(R.id.info_tag)
    }

    override fun refreshState(actualData: ComponentData?) {
        // The safe cast turns a missing entry or a value of another type into null, so those cases
        // also hide the label.
        val tagTitle = (actualData?.data?.get(TagComponent::class.java) as? TagComponent)?.tagTitle
        if (tagTitle == null) {
            infoTag.gone()
        } else {
            infoTag.text = tagTitle
            infoTag.visible()
        }
    }
}
