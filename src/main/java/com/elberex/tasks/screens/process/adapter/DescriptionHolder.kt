/*
 * Shows a markdown description in a list row and hides the row's info block when there is neither
 * description text nor an image whose hasAnySize is true. refreshState renders the text at once,
 * waits for the next layout pass, then renders it again in a posted task and uses the Boolean from
 * toMarkDown to set the block's visibility. Taps on the info block pass the data to the click
 * listener with "action_show_description".
 */
package com.elberex.tasks.screens.process.adapter

import android.view.View
import android.view.ViewTreeObserver
import android.widget.TextView
import com.elberex.core.toMarkDown
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.ImageComponent
import com.elberex.core.data.components.ComponentHolder
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.tasks.R

class DescriptionHolder(
        view: View,
        clickListener: OnComponentClickListener
) : ComponentHolder(view) {

    private val description by lazy { view.findViewById<TextView>(R.id.description) }
    private val infoLayout by lazy { view.findViewById<View>(R.id.info_layout) }

    /**
     * actualData is read at click time, so the listener reports the data bound most recently.
     */
    init {
        infoLayout.setOnClickListener {
            clickListener.onComponentClick(actualData, "action_show_description")
        }
    }

    override fun refreshState(actualData: ComponentData) {
        // hasImage is false when there is no ImageComponent or no image, and the posted task below
        // captures it.
        val hasImage = (actualData.data[ImageComponent::class.java] as? ImageComponent)?.image
                ?.hasAnySize() ?: false
        val descriptionText = (actualData.data[DescriptionComponent::class.java] as? DescriptionComponent)
                ?.description ?: ""
        description.toMarkDown(descriptionText)
        // After layout, show the info block only if there is description text or an image
        description.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // The listener removes itself first so it runs once, and each refreshState call
                // adds a fresh one.
                description.viewTreeObserver.removeOnGlobalLayoutListener(this)
                description.post {
                    // Reads the actualData passed to this refreshState call, not the holder's
                    // property.
                    val descriptionComponent = (actualData.data[DescriptionComponent::class.java] as? DescriptionComponent)?.description ?: ""
                    val hasDescription = description.toMarkDown(descriptionComponent)
                    // The info block is shown if either source has content, so an image alone
                    // keeps it visible.
                    if (hasDescription || hasImage) {
                        infoLayout.visibility = View.VISIBLE
                    } else {
                        infoLayout.visibility = View.GONE
                    }
                }
            }
        })
    }
}
