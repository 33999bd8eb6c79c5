/*
 * Binds a section title row, showing the TitleComponent title or hiding the view when it is
 * absent.
 */
package com.elberex.myteam.screens.employees_filter.adapter

import android.view.View
import android.widget.TextView
import com.elberex.core.R
import com.elberex.core.data.ComponentData
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.components.ComponentHolder

class TitleGroupComponentHolder(view: View) : ComponentHolder(view) {

    private val title: TextView = view.findViewById(R.id.title)

    /**
     * If titleModel is null, takeIf yields GONE. Otherwise takeIf yields null, so the elvis branch
     * sets the text and yields VISIBLE.
     */
    override fun refreshState(actualData: ComponentData) {
        (actualData.data[TitleComponent::class.java] as? TitleComponent).let { titleModel ->
            title.visibility = View.GONE.takeIf { titleModel == null }
                ?: View.VISIBLE.also { title.text = titleModel?.title }
        }
    }
}
