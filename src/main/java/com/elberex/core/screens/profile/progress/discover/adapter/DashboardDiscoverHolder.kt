/*
 * Shows one discover card with its image, name, like count and view count, and routes taps to the
 * presenter. refreshState sets the counters' text and selected state and tints both with one
 * colour state list, so selection changes their colour. A like tap gives the presenter a
 * DiscoverPair whose callback rebinds this same holder with the Discover it receives.
 */
package com.elberex.core.screens.profile.progress.discover.adapter

import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.elberex.core.R
import com.elberex.core.screens.profile.BaseProfileMainPresenter
import com.elberex.core.setTint
import com.elberex.core.view.image.ElberexImageView
import com.elberex.core.view.results_widget.Discover
import com.elberex.screens.android.screen.list.ScreenViewHolder

class DashboardDiscoverHolder(view: View, presenter: BaseProfileMainPresenter<*, *, *, *, *>) :
    ScreenViewHolder<Discover, BaseProfileMainPresenter<*, *, *, *, *>>(view, presenter) {

    private val image: ElberexImageView = itemView.findViewById(R.id.image)
    private val name: TextView = itemView.findViewById(R.id.name)
    private val likes: TextView = itemView.findViewById(R.id.like_count)
    private val views: TextView = itemView.findViewById(R.id.watch_count)
    /**
     * The colour state list is loaded once per holder and reused on every rebind. The selected
     * state chooses which colour shows.
     */
    private val colorList = ContextCompat.getColorStateList(
        itemView.context,
        R.color.selector_secondary_toggle
    )

    init {
        itemView.setOnClickListener {
            // A tap on the card sends the bound item's id with no extra argument.
            presenter.onWidgetClick(
                "discover",
                actualData.id,
                null
            )
        }

        likes.setOnClickListener {
            // actualData is read at tap time, so the pair holds whichever Discover is bound when
            // the tap happens.
            presenter.onWidgetClick(
                "discover",
                null,
                DiscoverPair(actualData) {
                    refreshState(it)
                }
            )
        }
    }

    override fun refreshState(discover: Discover) {
        image.setImage(discover.image)
        name.text = discover.name
        likes.text = discover.likes.toString()
        // Only the value 1 counts as liked. Any other value, such as 0, shows the counter
        // unselected.
        likes.isSelected = discover.liked == 1

        likes.setTint(colorList)
        views.text = discover.views.toString()
        views.isSelected = discover.viewed == 1
        views.setTint(colorList)
    }

}
