/*
 * Fills one user's rating row in the profile progress list with name, avatar, place and point
 * count. The views are looked up once when the holder is built, and refreshState rewrites all of
 * them on every bind.
 */
package com.elberex.core.screens.profile.progress

import android.view.View
import android.widget.TextView
import com.elberex.commonresources.data.api.Image
import com.elberex.core.R
import com.elberex.core.quantityString
import com.elberex.core.screens.profile.BaseProfileMainPresenter
import com.elberex.core.string
import com.elberex.core.view.image.ElberexImageView
import com.elberex.core.view.results_widget.RatingData
import com.elberex.core.view.results_widget.Widget
import com.elberex.screens.android.screen.list.ScreenViewHolder

class RatingHolder(view: View, presenter: BaseProfileMainPresenter<*, *, *, *, *>) : ScreenViewHolder<Widget, BaseProfileMainPresenter<*, *, *, *, *>>(view, presenter) {

    private val name: TextView = itemView.findViewById(R.id.user_name)
    private val avatar: ElberexImageView = itemView.findViewById(R.id.user_avatar)
    private val place: TextView = itemView.findViewById(R.id.user_place)
    private val points: TextView = itemView.findViewById(R.id.user_points)
    private val pointsText: TextView = itemView.findViewById(R.id.user_points_text)

    override fun refreshState(actualData: Widget) {
        // Assumes the widget carries RatingData; any other payload throws ClassCastException here.
        val data = actualData.data as RatingData
        name.text = data.name
        avatar.setImage(Image(data.avatar))
        place.text = string(R.string.dashboard_rating_place_text, data.place)
        points.text = data.points.toString()
        // data.points goes in twice: as the count choosing the plural form and as its format
        // argument, so 1 and 5 points may get different words next to the number.
        pointsText.text = quantityString(R.plurals.common_point_without_number_text ,data.points, data.points)
    }
}
