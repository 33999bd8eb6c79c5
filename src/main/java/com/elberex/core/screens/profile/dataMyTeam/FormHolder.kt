package com.elberex.core.screens.profile.dataMyTeam

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.elberex.core.R
import com.elberex.core.data.api.KeyValue
import com.elberex.core.gone
import com.elberex.core.screens.profile.BaseProfileMainPresenter
import com.elberex.core.visible
import com.elberex.screens.android.screen.list.ScreenViewHolder

/**
 * Row of one key/value pair; its type code picks both the click action and whether the arrow
 * shows.
 */
class FormHolder(
    view: View,
    presenter: BaseProfileMainPresenter<*, *, *, *, *>,
) : ScreenViewHolder<KeyValue, BaseProfileMainPresenter<*, *, *, *, *>>(
    view,
    presenter
) {
    val name: TextView = view.findViewById<TextView>(R.id.name)
    val answer: TextView = view.findViewById<TextView>(R.id.answer)
    val arrow: ImageView = view.findViewById<ImageView>(R.id.arrow)

    /**
     * One listener per holder that reads the currently bound actualData, so it follows rebinding.
     */
    init {
        view.setOnClickListener {
            // Codes other than 1 to 7 do nothing on click.
            when(actualData.type) {
                1 -> presenter.onPhoneClick(actualData.value)
                2 -> presenter.onEmailClick(actualData.value)
                3 -> presenter.onEmptyPhoneClick()
                4 -> presenter.onEmptyEmailClick()
                5 -> presenter.onChiefEmailClick(actualData.value)
                6 -> presenter.onChiefPhoneClick(actualData.value)
                // Group rows pass parentId instead of the value.
                7 -> presenter.onGroupClick(actualData.parentId)
            }
        }
    }

    override fun refreshState(actualData: KeyValue) {
        name.text = actualData.key
        answer.text = actualData.value
        // Only group rows (type 7) show the arrow, matching the only click that opens a group.
        if (actualData.type == 7) {
            arrow.visible()
        } else {
            arrow.gone()
        }
    }
}
