/*
 * Binds one tag item: it shows the item's title and, on tap, plays haptic feedback and reports the
 * click to the listener. The click handler reads actualData when the tap happens, so it uses the
 * most recently bound item.
 */
package com.elberex.core.view.adapters.tags

import android.view.View
import android.widget.TextView

import com.elberex.core.R
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IsMoreComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.components.ComponentHolder
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.services.haptics.HapticsService

class TagComponentHolder(view: View, listener: OnComponentClickListener) :
    ComponentHolder(view) {
    private val title: TextView = view.findViewById(R.id.tags_title)
    /**
     * Looked up from the application's assembly once, when the holder is created.
     */
    private val hapticsService = BaseApp.getApplication().assembly.getInstance(HapticsService::class.java)

    init {
        itemView.setOnClickListener { clicked: View ->
            hapticsService.trigger(clicked)

            // Items carrying IsMoreComponent act as the show-more entry and report OnTagMoreClick;
            // every other item reports OnTagClick.
            if (actualData.contains(IsMoreComponent)) {
                listener.onComponentClick(actualData, TagGroupAdapter.OnTagMoreClick)
            } else {
                listener.onComponentClick(actualData, TagGroupAdapter.OnTagClick)
            }
        }
    }

    override fun refreshState(actualData: ComponentData?) {
        // A missing data map or title sets the text to null, which clears the old title instead of
        // keeping it.
        title.text = (actualData?.data?.get(TitleComponent::class.java) as? TitleComponent)?.title
    }
}
