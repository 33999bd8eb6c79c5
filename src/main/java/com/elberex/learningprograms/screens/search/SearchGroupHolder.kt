/*
 * Draws a search group header with a title and an expand toggle. A toggle click first passes the
 * current expanded state and position to the expand listener, then sends an empty ComponentData
 * with the show-all action. Each refresh redraws the title and the toggle label from canExpand and
 * isExpanded.
 */
package com.elberex.learningprograms.screens.search

import android.view.View
import android.widget.TextView
import com.elberex.core.data.ComponentData
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.components.ComponentExpandableHolder
import com.elberex.core.data.components.ExpandClickListener
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.learning_programs.R

class SearchGroupHolder(
    view: View,
    componentClickListener: OnComponentClickListener,
    expandClickListenerListener: ExpandClickListener
) : ComponentExpandableHolder(view) {

    /**
     * These lookups are lazy, but the init block touches expand, so that view is found at
     * construction.
     */
    private val title: TextView by lazy { view.findViewById(R.id.group_title) }
    private val expand: TextView by lazy { view.findViewById(R.id.expand) }

    init {
        expand.setOnClickListener {
            // The state passed is the state before the toggle, and bindingAdapterPosition is
            // NO_POSITION (-1) when the holder is not bound.
            expandClickListenerListener.onExpandClick(isExpanded, bindingAdapterPosition)
            componentClickListener.onComponentClick(
                ComponentData(),
                SearchAdapter.ACTION_SHOW_ALL_CLICK
            )
        }
    }

    override fun refreshStateComponent(actualData: ComponentData) {
        // When there is no TitleComponent, the title is set to null and shows as empty.
        val titleComponent = actualData.data.get(TitleComponent::class.java) as? TitleComponent
        title.text = titleComponent?.title
        if (canExpand()) {
            expand.visibility = View.VISIBLE
            if (isExpanded) {
                expand.text =
                    itemView.context.getString(R.string.common_hide_full_description_text)
            } else {
                expand.text = itemView.context.getString(R.string.common_expand_button)
            }
        } else {
            // INVISIBLE rather than GONE keeps the toggle's space, so the header layout stays the
            // same.
            expand.visibility = View.INVISIBLE
        }
    }
}
