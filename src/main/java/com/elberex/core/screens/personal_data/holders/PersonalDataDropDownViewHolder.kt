/*
 * Shows a select question as a field that, when tapped, opens a single-choice dialog listing the
 * question's available values by name. The stored value is matched against availableValues to find
 * the name shown in the field. The dialog keeps the picked name in a local variable. Only on OK is
 * that name mapped back to a value, written to the question and reported to the presenter.
 */
package com.elberex.core.screens.personal_data.holders

import android.text.Html
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import com.elberex.core.R
import com.elberex.core.screens.personal_data.PersonalDataPresenter
import com.elberex.core.screens.personal_data.data.beans.Question
import com.elberex.core.utils.DeepLinkHandler
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.textfield.TextInputLayout

class PersonalDataDropDownViewHolder(itemView: View, presenter: PersonalDataPresenter, private val deepLinkHandler: DeepLinkHandler) : PersonalDataBaseViewHolder(itemView, presenter) {
    val item: Question
        get() = actualData as Question

    fun updateTextValue() {
        val q = item
        // If no available entry matches the stored value, firstOrNull yields null and the field is
        // cleared.
        itemView.findViewById<AppCompatEditText>(R.id.input).setText(q.availableValues.firstOrNull{it.value == q.value.value}?.name)
    }

    override fun refreshState(actualData: Any) {
        if (TextUtils.isEmpty(item.hint)) {
            itemView.findViewById<TextView>(R.id.hint).visibility = View.GONE
        } else {
            deepLinkHandler.handle(itemView.findViewById<TextView>(R.id.hint), Html.fromHtml(item.hint))
            itemView.findViewById<TextView>(R.id.hint).visibility = View.VISIBLE
        }
        itemView.findViewById<TextInputLayout>(R.id.input_layout).hint = item.name
        updateTextValue()
    }

    init {
        itemView.findViewById<AppCompatEditText>(R.id.input).setOnClickListener {
            val q = item
            // With no available values, the tap does nothing.
            if (q.availableValues.isNotEmpty()) {
                val selected = q.availableValues.firstOrNull{it.value == q.value.value}
                val items = q.availableValues.map { it.name }
                // indexOf returns -1 when nothing is selected, which opens the dialog with no item
                // checked.
                val checkedItem = items.indexOf(selected?.name)
                var currentValue = selected?.name ?: ""
                // Choices are matched back by name, so entries sharing a name all resolve to the
                // first one. Cancel leaves the question untouched.
                MaterialAlertDialogBuilder(itemView.context)
                        .setSingleChoiceItems(items.toTypedArray(), checkedItem) { _, which -> currentValue = items[which] }
                        .setPositiveButton(R.string.common_ok_text_caps) { _, _ ->
                            item.value.value = item.availableValues.firstOrNull{it.name == currentValue}?.value
                            // The presenter is notified before the field text is refreshed from
                            // the new value.
                            presenter.updateQuestionAndNotifyHeader(adapterPosition)
                            updateTextValue()
                        }
                        .setNegativeButton(R.string.common_cancel_button, null)
                        .show()
            }
        }
    }
}
