/*
 * Binds an email question to an editable text field with an email-address keyboard. refreshState
 * shows the hint, label and stored text. Every text change writes the full text back to the
 * question and notifies the presenter with the row's adapter position. The base class also reports
 * focus loss on the same field.
 */
package com.elberex.core.screens.personal_data.holders

import android.text.Editable
import android.text.Html
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import com.elberex.core.R
import com.elberex.core.screens.personal_data.PersonalDataPresenter
import com.elberex.core.screens.personal_data.data.beans.Question
import com.elberex.core.utils.DeepLinkHandler
import com.google.android.material.textfield.TextInputLayout

class PersonalDataEmailHolder(itemView: View, presenter: PersonalDataPresenter, private val deepLinkHandler: DeepLinkHandler) : PersonalDataBaseViewHolder(itemView, presenter) {
    val item: Question get() = actualData as Question

    override fun refreshState(actualData: Any) {
        if (TextUtils.isEmpty(item.hint)) {
            itemView.findViewById<TextView>(R.id.hint).visibility = View.GONE
        } else {
            deepLinkHandler.handle(itemView.findViewById<TextView>(R.id.hint), Html.fromHtml(item.hint))
            itemView.findViewById<TextView>(R.id.hint).visibility = View.VISIBLE
        }
        val question = item
        itemView.findViewById<TextInputLayout>(R.id.general_text_layout).hint = question.name
        // setText also fires the watcher below, so binding a row writes the value back and
        // notifies the presenter. A null value therefore comes back as an empty string.
        itemView.findViewById<AppCompatEditText>(R.id.general_text).setText(question.value.value)
    }

    init {
        // Both the input type and the watcher are set once here, so rebinding the holder to
        // another question reuses them.
        itemView.findViewById<AppCompatEditText>(R.id.general_text).inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
        itemView.findViewById<AppCompatEditText>(R.id.general_text).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {
            }

            override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {
                // The whole current text replaces the value on each change, not only the edited
                // part.
                item.value.value = charSequence.toString()
                presenter.updateQuestionAndNotifyHeader(adapterPosition)
            }

            override fun afterTextChanged(editable: Editable?) {}
        })
    }
}
