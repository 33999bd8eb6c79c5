/*
 * Binds a checkbox row for one filter value: a title, a three-state checkbox, an optional path
 * line and an arrow area shown for rows with children. refreshState writes to every view on each
 * bind, so a recycled row keeps no values from its last item. A tap on the checkbox or on the main
 * area reports "CONTAINER_MAIN", and a tap on the arrow area reports "CONTAINER_ARROW". Each tap
 * passes the currently bound actualData.
 */
package com.elberex.myteam.screens.employees_filter.adapter

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.elberex.commonresources.views.CheckBoxThreeStates
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.FilterState
import com.elberex.core.data.HasChildrenComponent
import com.elberex.core.data.StateComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.components.ComponentHolder
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.gone
import com.elberex.core.visible
import com.elberex.myteam.R

class FilterItemHolder(view: View, listener: OnComponentClickListener) : ComponentHolder(view) {
    private val title: TextView = view.findViewById(R.id.title)
    private val path: TextView = view.findViewById(R.id.path)
    private val check: CheckBoxThreeStates = view.findViewById(R.id.check)
    private val arrow: ImageView = view.findViewById(R.id.arrow)
    private val containerMain: LinearLayout = view.findViewById(R.id.container_main)
    private val containerArrow: LinearLayout = view.findViewById(R.id.container_arrow)

    override fun refreshState(actualData: ComponentData) {
        val titleComponent = actualData.data[TitleComponent::class.java] as? TitleComponent
        // A missing TitleComponent sets the text to null, so a recycled title is cleared.
        title.text = titleComponent?.title

        // Checkbox states: 1 checked, 0 unchecked, -1 indeterminate
        val state = actualData.data[StateComponent::class.java] as? StateComponent
        // A missing state, or any value not listed, shows the unchecked box (0).
        when (state?.value) {
            FilterState.CHECKED -> check.state = 1
            FilterState.UNCHECKED -> check.state = 0
            FilterState.INDETERMINATE -> check.state = -1
            else -> check.state = 0
        }

        val hasChildren =
            actualData.data[HasChildrenComponent::class.java] as? HasChildrenComponent
        // Only the presence of HasChildrenComponent is checked. Nothing inside it is read.
        if (hasChildren != null) {
            containerArrow.visible()
        } else {
            containerArrow.gone()
        }

        val pathComponent = actualData.data[DescriptionComponent::class.java] as? DescriptionComponent
        // A missing DescriptionComponent or a null description hides the path line. Otherwise the
        // line is shown and its text is set.
        if (pathComponent?.description != null) {
            path.visible()
            path.text = pathComponent.description
        } else {
            path.gone()
        }
    }

    init {
        // The checkbox reports the same argument as the main container, so the listener receives
        // identical calls from either tap.
        check.setOnClickListener { listener.onComponentClick(this@FilterItemHolder.actualData, "CONTAINER_MAIN") }
        containerMain
            .setOnClickListener { listener.onComponentClick(this@FilterItemHolder.actualData, "CONTAINER_MAIN") }
        containerArrow.setOnClickListener { listener.onComponentClick(this@FilterItemHolder.actualData, "CONTAINER_ARROW") }
    }

    /**
     * These values match the literal strings passed in init, so callers can compare the click
     * argument with them.
     */
    companion object {
        const val containerMainArg = "CONTAINER_MAIN"
        const val containerArrowArg = "CONTAINER_ARROW"
    }
}
