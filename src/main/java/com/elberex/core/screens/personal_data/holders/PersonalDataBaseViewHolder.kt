/*
 * Gives personal-data rows a shared base. If the row has a general_text field, losing focus
 * reports the row's position and data to the presenter. The error flag is mirrored onto the row
 * view's activated state.
 */
package com.elberex.core.screens.personal_data.holders

import android.view.View
import android.widget.EditText
import com.elberex.core.R
import com.elberex.core.screens.personal_data.PersonalDataPresenter
import com.elberex.core.view.adapters.expandable.ExpandableViewHolder

abstract class PersonalDataBaseViewHolder(itemView: View, presenter: PersonalDataPresenter) : ExpandableViewHolder<PersonalDataPresenter>(itemView, presenter) {
    init {
        val editText = itemView.findViewById<EditText>(R.id.general_text)
        // The safe call skips rows whose layout has no general_text view, and only focus loss is
        // reported, not focus gain.
        editText?.onFocusChangeListener = View.OnFocusChangeListener { _: View?, hasFocus: Boolean ->
            if (!hasFocus) {
                presenter.onFocusCleared(adapterPosition, actualData)
            }
        }
    }

    var error = false
        set(value) {
            field = value
            itemView.isActivated = value
        }
}
