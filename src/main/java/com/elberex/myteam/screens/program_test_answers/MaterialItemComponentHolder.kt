/*
 * A ViewHolder for answer rows. It shows the text of the item's TitleComponent in the questionText
 * view of the answer layout.
 */
package com.elberex.myteam.screens.program_test_answers

import android.view.View
import android.widget.TextView

import com.elberex.core.data.ComponentData
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.components.ComponentHolder
import com.elberex.myteam.R

class MaterialItemComponentHolder(
    view: View
) : ComponentHolder(view) {

    private val title: TextView = view.findViewById(R.id.questionText)

    @Suppress("unchecked_cast")
    override fun refreshState(actualData: ComponentData) {
        // as? gives null when the component is absent or has another type; in that case the text
        // and visibility keep whatever the recycled holder last had.
        val titleComponent: TitleComponent? = actualData.data[TitleComponent::class.java] as? TitleComponent
        titleComponent?.apply {
            this@MaterialItemComponentHolder.title.text = this.title
            this@MaterialItemComponentHolder.title.visibility = View.VISIBLE

            this@MaterialItemComponentHolder.title.visibility = View.GONE.takeIf { titleComponent == null } ?: return
        }
    }
}
