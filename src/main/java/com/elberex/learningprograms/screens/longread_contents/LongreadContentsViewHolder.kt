/*
 * Binds one table-of-contents row from the component map of a ComponentData: the title text, a
 * current-section marker, a read indicator and whether the title is enabled. The constructor sets
 * the indicator's success look once and forwards each row click to the listener. refreshState runs
 * on every bind and sets each flag both ways, because a recycled holder keeps the previous row's
 * state.
 */
package com.elberex.learningprograms.screens.longread_contents

import android.view.View
import android.widget.TextView
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IsLockComponent
import com.elberex.core.data.IsSelectedComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.WasReadComponent
import com.elberex.core.data.components.ComponentHolder
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.gone
import com.elberex.core.view.SuccessIndicatorComponentView
import com.elberex.core.visible
import com.elberex.learning_programs.R

class LongreadContentsViewHolder(
        view: View,
        private val listener: OnComponentClickListener
) : ComponentHolder(view) {

    // region fields
    private val currentSection = itemView.findViewById<View>(R.id.current_section)
    private val title = itemView.findViewById<TextView>(R.id.title)
    private val wasRead = itemView.findViewById<SuccessIndicatorComponentView>(R.id.was_read)
    // endregion

    // region init
    init {
        // Done once here, because refreshState only toggles this view's visibility.
        wasRead.setSuccess()
        itemView.setOnClickListener {
            // Reads actualData when the click happens, so the click reports the row most recently
            // bound.
            listener.onComponentClick(actualData)
        }
    }
    // endregion

    // region override methods
    override fun refreshState(actualData: ComponentData) {
        (actualData.data[TitleComponent::class.java] as? TitleComponent)?.let { data ->
            data.title?.let { title ->
                this.title.text = title
            }
        }
        // Only the presence of the component matters here, not what it contains.
        if (actualData.data[IsSelectedComponent::class.java] is IsSelectedComponent) {
            currentSection.visible()
        } else {
            currentSection.gone()
        }
        if (actualData.data[WasReadComponent::class.java] is WasReadComponent) {
            wasRead.visible()
        } else {
            wasRead.gone()
        }

        val isLock = actualData.data[IsLockComponent::class.java]
        // A present IsLockComponent disables the title, and an absent one enables it.
        title.isEnabled = isLock !is IsLockComponent
    }
    // endregion
}
