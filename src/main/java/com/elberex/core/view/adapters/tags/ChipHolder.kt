/*
 * Binds a single tag chip whose label is either a fixed "more" text or the tag's title. A tap
 * plays haptic feedback and passes the chip's current data to the presenter's onTagClick.
 */
package com.elberex.core.view.adapters.tags

import android.view.View
import android.widget.TextView
import com.elberex.core.R
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IsMoreComponent
import com.elberex.core.data.TagComponent
import com.elberex.core.services.haptics.HapticsService
import com.elberex.screens.android.screen.list.ScreenViewHolder
import com.elberex.screens.types.base.presenter.Presenter

class ChipHolder<P>(view: View, presenter: P) : ScreenViewHolder<ComponentData, P>(view, presenter) where P : Presenter<*, *, *, *>, P : ChipListener {

    private val hapticsService: HapticsService

    init {
        val application = BaseApp.getApplication()
        val assembly = application.assembly
        // Resolved once per holder from the application's assembly.
        hapticsService = assembly.getInstance(HapticsService::class.java)

        itemView.setOnClickListener {
            hapticsService.trigger(it)
            presenter.onTagClick(this.actualData)
        }
    }

    override fun refreshState(actualData: ComponentData) {
        (actualData.data[IsMoreComponent::class.java] as? IsMoreComponent)?.let {
            // The let block returns Unit, so the fallback after ?: runs only when no
            // IsMoreComponent is present. A missing tag title then shows an empty label.
            itemView.findViewById<TextView>(R.id.tags_title).setText(R.string.common_more_dots_text)
        } ?: itemView.findViewById<TextView>(R.id.tags_title)
            .setText((actualData.data[TagComponent::class.java] as? TagComponent)?.tagTitle ?: "")
    }
}
