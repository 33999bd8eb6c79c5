/*
 * Fills a title and an optional subtitle from a component data map keyed by component class, where
 * a missing entry or an entry of the wrong type counts as absent.
 */
package com.elberex.authorization.screens.common.holders

import android.view.View
import android.widget.TextView
import com.elberex.authorization.R
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.components.ComponentHolder

class TitleHolder(view: View): ComponentHolder(view) {

    /**
     * Both views are nullable, and safe calls skip them when the layout has no such id.
     */
    private val title: TextView? by lazy { view.findViewById<TextView>(R.id.title) }

    private val subtitle: TextView? by lazy { view.findViewById<TextView>(R.id.subtitle) }

    override fun refreshState(actualData: ComponentData) {
        val titleText = (actualData.data[TitleComponent::class.java] as? TitleComponent)?.title
        // A missing title leaves the previous text in place.
        if (titleText != null) {
            title?.text = titleText
        }

        val subtitleText = (actualData.data[DescriptionComponent::class.java] as? DescriptionComponent)?.description
        // A null or empty description hides the subtitle completely instead of showing a blank
        // line.
        if (!subtitleText.isNullOrEmpty()) {
            subtitle?.visibility = View.VISIBLE
            subtitle?.text = subtitleText
        } else {
            subtitle?.visibility = View.GONE
        }
    }
}
