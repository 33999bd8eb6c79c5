/*
 * Binds a longread row that shows an optional info line above a button. Button presses are
 * reported to the listener with the row's bound data and the "btn_click" key.
 */
package com.elberex.learningprograms.screens.longread

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.elberex.core.data.ButtonComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.InfoComponent
import com.elberex.core.data.components.ComponentHolder
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.gone
import com.elberex.core.view.ElberexButtonView
import com.elberex.core.visible
import com.elberex.learning_programs.R

class LongreadButtonHolder(
    view: View,
    listener: OnComponentClickListener
) : ComponentHolder(view) {

    /**
     * Each lookup runs on first access: the button's in init, the text's in the first
     * refreshState.
     */
    private val nextText by lazy { view.findViewById<AppCompatTextView>(R.id.next_text) }
    private val nextBtn by lazy { view.findViewById<ElberexButtonView>(R.id.next_btn) }

    init {
        nextBtn.setOnClickListener {
            // The data is read at click time, so a press reports whatever the holder was last
            // bound to. With nothing bound, nothing is sent.
            actualData?.let {
                listener.onComponentClick(it, "btn_click")
            }
        }
    }

    override fun refreshState(actualData: ComponentData?) {
        // This is null when there is no data or no InfoComponent, and then the text view is
        // hidden.
        val infoData = (actualData?.data?.get(InfoComponent::class.java) as? InfoComponent)?.info
        // Next data
        if (infoData != null) {
            nextText.text = infoData
            nextText.visible()
        } else {
            nextText.gone()
        }
        // Next button data
        val btnData = (actualData?.data?.get(ButtonComponent::class.java) as? ButtonComponent)?.text
        // Called on every bind, with null when the item has no ButtonComponent.
        nextBtn.setText(btnData)
    }
}
