/*
 * Shows one team member's name and avatar in a list row, and reports a tap on the row to the
 * presenter as a "team" click carrying that member's id.
 */
package com.elberex.core.screens.profile.progress.my_team

import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.elberex.commonresources.data.api.Image
import com.elberex.core.R
import com.elberex.core.screens.profile.BaseProfileMainPresenter
import com.elberex.core.view.image.ElberexImageView
import com.elberex.core.view.image.ErrorDesc
import com.elberex.core.view.results_widget.User
import com.elberex.screens.android.screen.list.ScreenViewHolder

class MyTeamItemHolder(view: View, presenter: BaseProfileMainPresenter<*, *, *, *, *>) : ScreenViewHolder<User, BaseProfileMainPresenter<*, *, *, *, *>>(view, presenter) {
    private val imageView: ElberexImageView = itemView.findViewById(R.id.user_image)
    private val userName: TextView = itemView.findViewById(R.id.user_name)
    init {
        itemView
                .findViewById<RelativeLayout>(R.id.my_team_widget_item)
                .setOnClickListener { presenter.onWidgetClick("team", actualData.id, null) }
    }

    override fun refreshState(actualData: User) {
        // An id of -1 leaves the name and image untouched, so the row keeps whatever it showed
        // from its previous binding.
        if(actualData.id != -1) {
            userName.text = actualData.name
            imageView.setErrorDesc(ErrorDesc(R.color.stub, R.drawable.ic_avatar_without_circle))
            imageView.setImage(Image(actualData.image))
        }
    }
}
