/*
 * Binds one content card. It sends whole-card clicks to the presenter, and sends favourite-button
 * clicks with the CLICK_FAVORITES tag. After a favourite click it redraws the card from the
 * holder's current data, and on tablets it limits the title to one line.
 */
package com.elberex.core.view.adapters.rows

import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.elberex.core.R
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.services.haptics.HapticsService
import com.elberex.core.view.MaterialComponentView
import com.elberex.core.view.adapters.tags.ChipListener
import com.elberex.screens.android.screen.list.ScreenViewHolder
import com.elberex.screens.types.base.presenter.Presenter

class RowContentCardHolder<P>(
    itemView: View,
    presenter: P,
    val isTablet: Boolean
) : ScreenViewHolder<ComponentData, P>(itemView, presenter)
        where P : Presenter<*, *, *, *>,
              P : RowClickListener,
              P : ChipListener {

    /**
     * Resolved from the application assembly once for each holder, when the holder is constructed.
     */
    private val hapticsService: HapticsService = BaseApp.getApplication().getAssembly().getInstance(HapticsService::class.java)

    init {
        itemView.findViewById<FrameLayout>(R.id.favorite_card_container).setOnClickListener {
            // Gives haptic feedback before the presenter handles the favourite click.
            hapticsService.trigger(it)
            presenter.onComponentClick(getActualData(), RowClickListener.CLICK_FAVORITES)
            // Redraws right after the presenter has handled the click, so the card shows any
            // change made to the data.
            refreshState(getActualData())
        }
        itemView.setOnClickListener {
            presenter.onComponentClick(getActualData())
        }
    }

    /**
     * Binds from getActualData() and ignores contentData.
     */
    override fun refreshState(contentData: ComponentData) {
        (itemView.findViewById<MaterialComponentView>(R.id.material_view)).setMaterial(getActualData())
        // The one-line limit is applied again on every refresh.
        if (isTablet) {
            itemView.findViewById<MaterialComponentView>(R.id.material_view)
                .findViewById<TextView>(R.id.title).setLines(1)
        }
    }
}
