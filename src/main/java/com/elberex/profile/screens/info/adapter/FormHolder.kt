/*
 * Binds one key/value row of a form and turns a click on it into the presenter call that matches
 * the row's type. The row shows its key and value, and its arrow is visible only for group rows.
 */
package com.elberex.profile.screens.info.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.elberex.core.R
import com.elberex.core.data.api.KeyValue
import com.elberex.profile.screens.info.InfoPresenter
import com.elberex.screens.android.screen.list.ScreenViewHolder

class FormHolder(view: View, presenter: InfoPresenter) : ScreenViewHolder<KeyValue, InfoPresenter>(view, presenter) {

    init {
        // actualData is read when the click happens, so a recycled holder reports the row it is
        // bound to now. Types not listed here do nothing on click.
        view.setOnClickListener {
            with(actualData) {
                when (type) {
                    KeyValue.typePhone ->      presenter.onPhoneClick()
                    KeyValue.typeEmail ->      presenter.onEmailClick()
                    KeyValue.typePhoneEmpty ->presenter.onEmptyPhoneClick()
                    KeyValue.typeEmailEmpty ->presenter.onEmptyEmailClick()
                    KeyValue.typeChiefEmail ->presenter.onChiefEmailClick(value)
                    KeyValue.typeChiefPhone ->presenter.onChiefPhoneClick(value)
                    // 7: group row, opens the group path
                    KeyValue.typeGroup -> presenter.onGroupClick(parentId)
                }
            }
        }
    }

    override fun refreshState(actualData: KeyValue) {
        itemView.findViewById<TextView>(R.id.name).text = actualData.key
        itemView.findViewById<TextView>(R.id.answer).text = actualData.value
        val arrow = itemView.findViewById<ImageView>(R.id.arrow)
        // Both branches set the visibility, so a recycled holder never keeps the arrow from its
        // previous row.
        if (actualData.type == KeyValue.typeGroup) {
            arrow.visibility = View.VISIBLE
        } else {
            arrow.visibility = View.GONE
        }
    }
}
