/*
 * Fills a plain text row. refreshState sets the text view only when the item's component map holds
 * a TitleComponent with a non-null title; otherwise the row keeps whatever text it showed before.
 */
package com.elberex.authorization.screens.login_help

import android.view.View
import android.widget.TextView
import com.elberex.authorization.R
import com.elberex.core.data.ComponentData
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.components.ComponentHolder

internal class TextHolder(view: View) :
    ComponentHolder(view) {

    private val title: TextView? by lazy { view.findViewById(R.id.text) }

    override fun refreshState(actualData: ComponentData) {
        actualData.data[TitleComponent::class.java]?.let { titleData ->
            if (titleData is TitleComponent) {
                titleData.title?.let { title?.text = it }
            }
        }
    }
}
