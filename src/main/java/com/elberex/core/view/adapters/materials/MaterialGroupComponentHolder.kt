package com.elberex.core.view.adapters.materials

import android.view.View
import android.widget.TextView
import com.elberex.core.R
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.components.ComponentHolder
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.toMarkDown

class MaterialGroupComponentHolder(view: View, clickListener: OnComponentClickListener) : ComponentHolder(view) {

    private val title: TextView = view.findViewById(R.id.title)
    private val description: TextView? = view.findViewById(R.id.description)
    private val moreBtn: TextView? = view.findViewById(R.id.more)

    init {
        moreBtn?.apply {
            // Reads actualData at click time, so the click reports whatever item the holder is
            // bound to then, not at creation.
            setOnClickListener { clickListener.onComponentClick(actualData) }
        }
    }

    override fun refreshState(actualData: ComponentData) {
        val titleData = actualData.data[TitleComponent::class.java] as? TitleComponent
        titleData?.let {
            title.visibility = View.VISIBLE
            title.text = titleData.title

            // Kept INVISIBLE rather than GONE so the text still gets laid out and measured before
            // being shown.
            description?.visibility = View.INVISIBLE
            val descriptionData = actualData.data[DescriptionComponent::class.java] as? DescriptionComponent
            if (descriptionData != null && descriptionData.description.isNotBlank()) {
                description?.toMarkDown(descriptionData.description)
                // Show the "more" button once layout reveals the text was truncated
                description?.post {
                    // Compares rendered text with the raw source, so markdown that changes the
                    // text may also show the button without truncation.
                    if (description.layout.text.toString() != descriptionData.description) {
                        // Only ever set to VISIBLE here; a recycled holder whose earlier row
                        // showed the button keeps it visible unless the row lacks a title.
                        moreBtn?.visibility = View.VISIBLE
                    }
                    description.visibility = View.VISIBLE
                }
            }
        }
        // Without a title the whole header collapses, including description and "more" button.
        if (titleData == null) {
            title.visibility = View.GONE
            description?.visibility = View.GONE
            moreBtn?.visibility = View.GONE
        }
    }

    companion object {
        const val TYPE_GROUP = "group"
    }
}
