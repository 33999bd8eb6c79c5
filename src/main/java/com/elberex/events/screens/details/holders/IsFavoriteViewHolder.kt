/*
 * Binds an IsFavoriteItem to the favorite toggle row. The event's isFavorite flag sets the
 * selected state of the label and icon and picks either the in-favorites or the add-to-favorites
 * hint. Tapping the row passes the click to the presenter and plays haptic feedback. No views
 * change on click, so the new state only appears when refreshState runs again with updated data.
 */
package com.elberex.events.screens.details.holders

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView

import com.elberex.core.app.BaseApp
import com.elberex.core.services.haptics.HapticsService
import com.elberex.core.toBoolean
import com.elberex.events.R
import com.elberex.events.screens.details.EventDetailsPresenter
import com.elberex.events.screens.details.IsFavoriteItem
import com.elberex.screens.android.screen.list.ScreenViewHolder

class IsFavoriteViewHolder(
    view: View,
    presenter: EventDetailsPresenter
) : ScreenViewHolder<Any, EventDetailsPresenter>(view, presenter) {

    private val hapticsService: HapticsService = BaseApp.getApplication().assembly.getInstance(HapticsService::class.java)

    override fun refreshState(actualData: Any?) {
        if (actualData is IsFavoriteItem) {
            // Computed once and used for both the selected state and the hint text.
            val isFavorite = actualData.eventDto.isFavorite.toBoolean()
            itemView.findViewById<TextView>(R.id.is_favorite_text).isSelected = isFavorite
            itemView.findViewById<AppCompatImageView>(R.id.favorite).isSelected = isFavorite
            if (isFavorite) {
                itemView.findViewById<TextView>(R.id.is_favorite_text).text = itemView.context.getText(R.string.info_in_favorite_hint_text)
            } else {
                itemView.findViewById<TextView>(R.id.is_favorite_text).text = itemView.context.getText(R.string.info_to_favorite_hint_text)
            }
            // A new listener is attached on every refresh, replacing the previous one. The
            // presenter is told first and the haptic feedback comes after.
            itemView.findViewById<LinearLayout>(R.id.favorite_layout).setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    presenter.onFavoriteClick()
                    hapticsService.trigger(view)
                }

            })
        }
    }
}
