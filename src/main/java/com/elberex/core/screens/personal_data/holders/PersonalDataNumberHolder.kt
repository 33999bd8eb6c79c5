/*
 * Binds one numeric question row of the personal-data list to its Question. On refresh it shows or
 * hides the HTML hint, uses name as the field label and value.value as the text. The watcher added
 * in init writes each edit back into that Question, then asks the presenter to update and notify
 * the header for this row's adapter position.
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

class PersonalDataNumberHolder(
    itemView: View,
    presenter: PersonalDataPresenter,
    private val deepLinkHandler: DeepLinkHandler
) : PersonalDataBaseViewHolder(itemView, presenter) {

    override fun refreshState(actualData: Any?) {
        with(item) {
            // A null or empty hint uses GONE so the hint view takes no space; otherwise the parsed
            // HTML goes to deepLinkHandler along with the view.
            if (hint.isNullOrEmpty())
                itemView.findViewById<TextView>(R.id.hint).visibility = View.GONE
            else {
                deepLinkHandler.handle(itemView.findViewById<TextView>(R.id.hint), Html.fromHtml(hint))
                itemView.findViewById<TextView>(R.id.hint).visibility = View.VISIBLE
            }
            itemView.findViewById<TextInputLayout>(R.id.general_text_layout).hint = name
            // setText fires the watcher from init, so a refresh also writes the same text back and
            // notifies the presenter.
            itemView.findViewById<AppCompatEditText>(R.id.general_text).setText(value.value)
        }
    }

    /**
     * Casts on every read, so a bound value that is not a Question throws ClassCastException.
     */
    private val item: Question get() = actualData as Question

    init {
        itemView.findViewById<AppCompatEditText>(R.id.general_text).inputType = InputType.TYPE_CLASS_NUMBER
        itemView.findViewById<AppCompatEditText>(R.id.general_text).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                item.value.value = s.toString()
                presenter.updateQuestionAndNotifyHeader(adapterPosition)
            }
        })
    }
}
