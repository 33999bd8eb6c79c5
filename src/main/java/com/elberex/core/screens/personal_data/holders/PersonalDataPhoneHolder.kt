/*
 * Binds a phone-number question row the same way as the number holder, but reads the bound
 * Question through getItem instead of a property. On refresh, the hint, label and text come from
 * that Question. Each keystroke writes the new text into value.value before telling the presenter
 * which adapter position changed.
 */
package com.elberex.core.screens.personal_data.holders

import android.text.Editable
import android.text.Html
import android.text.InputType
import android.text.TextWatcher
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import com.elberex.core.R
import com.elberex.core.screens.personal_data.PersonalDataPresenter
import com.elberex.core.screens.personal_data.data.beans.Question
import com.elberex.core.utils.DeepLinkHandler
import com.google.android.material.textfield.TextInputLayout

class PersonalDataPhoneHolder(
    itemView: View,
    presenter: PersonalDataPresenter,
    private val deepLinkHandler: DeepLinkHandler
) : PersonalDataBaseViewHolder(itemView, presenter) {

    override fun refreshState(actualData: Any?) {
        if (getItem().hint.isNullOrEmpty())
            itemView.findViewById<TextView>(R.id.hint).visibility = View.GONE
        else {
            deepLinkHandler.handle(itemView.findViewById<TextView>(R.id.hint), Html.fromHtml(getItem().hint))
            itemView.findViewById<TextView>(R.id.hint).visibility = View.VISIBLE
        }
        itemView.findViewById<TextInputLayout>(R.id.general_text_layout).hint = getItem().name
        itemView.findViewById<AppCompatEditText>(R.id.general_text).setText(getItem().value.value)
    }

    private fun getItem(): Question = actualData as Question

    init {
        // TYPE_CLASS_NUMBER brings up a numeric keyboard and restricts entry to digits.
        itemView.findViewById<AppCompatEditText>(R.id.general_text).inputType = InputType.TYPE_CLASS_NUMBER
        itemView.findViewById<AppCompatEditText>(R.id.general_text).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // The full current text is stored, not just the changed range, so start, before
                // and count are not needed.
                getItem().value.value = s.toString()
                presenter.updateQuestionAndNotifyHeader(adapterPosition)
            }
        })
    }
}
