/*
 * Shows one key/value row of an employee form and sends taps, chosen by the row's type, to the
 * matching presenter handler. The click listener is set once in init and reads actualData only
 * when tapped. It therefore acts on whatever data the holder holds at that moment, not on the data
 * present at construction.
 */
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

class FormHolder(
    view: View,
    presenter: BaseProfileMainPresenter<*, *, *, *, *>,
) : ScreenViewHolder<KeyValue, BaseProfileMainPresenter<*, *, *, *, *>>(
    view,
    presenter
) {
    /**
     * The three views are looked up once per holder and reused on every bind.
     */
    val name: TextView = view.findViewById<TextView>(R.id.name)
    val answer: TextView = view.findViewById<TextView>(R.id.answer)
    val arrow: ImageView = view.findViewById<ImageView>(R.id.arrow)

    init {
        view.setOnClickListener {
            // A row whose type is not listed does nothing when tapped. Group rows pass parentId
            // instead of value, and the empty phone and empty email types pass no argument.
            when(actualData.type) {
                KeyValue.typePhone -> presenter.onPhoneClick(actualData.value)
                KeyValue.typeEmail -> presenter.onEmailClick(actualData.value)
                KeyValue.typePhoneEmpty -> presenter.onEmptyPhoneClick()
                KeyValue.typeEmailEmpty -> presenter.onEmptyEmailClick()
                KeyValue.typeChiefEmail -> presenter.onChiefEmailClick(actualData.value)
                KeyValue.typeChiefPhone -> presenter.onChiefPhoneClick(actualData.value)
                KeyValue.typeGroup -> presenter.onGroupClick(actualData.parentId)
            }
        }
    }

    override fun refreshState(actualData: KeyValue) {
        name.text = actualData.key
        answer.text = actualData.value
        // The arrow shows only for group rows. The else branch hides it again on a recycled view
        // that last held a group.
        if (actualData.type == KeyValue.typeGroup) {
            arrow.visible()
        } else {
            arrow.gone()
        }
    }
}
