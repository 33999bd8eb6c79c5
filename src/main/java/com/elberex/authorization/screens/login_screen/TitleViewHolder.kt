/*
 * Component holder that shows a title: refreshState looks up the TitleComponent in the component's
 * data map and writes its title into the R.id.title text view.
 */
package com.elberex.authorization.screens.login_screen

import android.view.View
import android.widget.TextView
import com.elberex.authorization.R
import com.elberex.core.data.ComponentData
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.components.ComponentHolder

class TitleViewHolder(itemView: View) : ComponentHolder(itemView) {
    override fun refreshState(actualData: ComponentData) {
        val titleComponent: TitleComponent? = actualData.data[TitleComponent::class.java] as? TitleComponent
        // With no TitleComponent or a null title, the text view keeps whatever it showed before.
        titleComponent?.title?.let {
            itemView.findViewById<TextView>(R.id.title).text = it
        }
    }
}
