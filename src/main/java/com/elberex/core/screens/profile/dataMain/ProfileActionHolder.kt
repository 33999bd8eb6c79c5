/*
 * Binds the profile screen's action widget: it shows a plural favorites count when there are any,
 * and it sends taps on the favorites, info, downloads and settings areas to the presenter's
 * onWidgetClick. Each refreshState call looks up its views again and reattaches all four click
 * listeners.
 */
package com.elberex.core.screens.profile.dataMain

import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.elberex.core.R
import com.elberex.core.quantityString
import com.elberex.core.screens.profile.BaseProfileMainPresenter
import com.elberex.core.view.results_widget.Widget
import com.elberex.core.view.results_widget.WidgetDataWrapper
import com.elberex.screens.android.screen.list.ScreenViewHolder

class ProfileActionHolder(
        view: View,
        presenter: BaseProfileMainPresenter<*, *, *, *, *>,
) : ScreenViewHolder<Widget, BaseProfileMainPresenter<*, *, *, *, *>>(
        view,
        presenter
) {
    override fun refreshState(actualData: Widget) {
        // The cast expects the widget's data to be a WidgetDataWrapper. ProfileMainDataAdapter
        // creates this holder for every widget id except the personal data type.
        val wrapper = actualData.data as WidgetDataWrapper
        // A count of zero or less hides the counter. For example, 0 favorites shows no text at all
        // rather than a zero label.
        if (wrapper.favoritesCount > 0) {
            itemView.findViewById<TextView>(R.id.favorite_count).visibility = View.VISIBLE
            // The count is passed twice: once to pick the plural form and once as the format
            // argument that puts the number into the text.
            itemView.findViewById<TextView>(R.id.favorite_count).text = quantityString(
                    R.plurals.common_d_materials_text,
                    wrapper.favoritesCount,
                    wrapper.favoritesCount
            )
        } else {
            // GONE also frees the counter's space, and it must be set here because a recycled view
            // may still show a count from an earlier bind.
            itemView.findViewById<TextView>(R.id.favorite_count).visibility = View.GONE
        }
        itemView.findViewById<ConstraintLayout>(R.id.favorite_layout).setOnClickListener {
            // Only favorites passes a third argument; the other three actions pass null there.
            presenter.onWidgetClick("favorites", null, "favorites")
        }
        itemView.findViewById<ConstraintLayout>(R.id.info_layout).setOnClickListener {
            presenter.onWidgetClick("info", null, null)
        }
        itemView.findViewById<ConstraintLayout>(R.id.downloads_layout).setOnClickListener {
            presenter.onWidgetClick("downloads", null, null)
        }
        itemView.findViewById<ConstraintLayout>(R.id.settings_layout).setOnClickListener {
            presenter.onWidgetClick("settings", null, null)
        }
    }
}
