/*
 * Binds a free-text question: a text watcher added once per holder copies every edit into the
 * bound question's value and passes the row position to the presenter's
 * updateQuestionAndNotifyHeader, while each refresh shows the hint, the floating label and the
 * stored text.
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

class PersonalDataGeneralTextHolder(itemView: View, presenter: PersonalDataPresenter, private val deepLinkHandler: DeepLinkHandler) : PersonalDataBaseViewHolder(itemView,presenter) {

	init {
		itemView.findViewById<AppCompatEditText>(R.id.general_text).inputType = InputType.TYPE_CLASS_TEXT
		itemView.findViewById<AppCompatEditText>(R.id.general_text).addTextChangedListener(object : TextWatcher {
			override fun afterTextChanged(s: Editable?) {
			}

			override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
			}

			override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
				// The watcher reads item at call time, so it always writes into whatever question
				// the holder is bound to now.
				item.value.value = s.toString()
				presenter.updateQuestionAndNotifyHeader(adapterPosition)
			}
		})
	}

	private val item: Question
		get() = actualData as Question

	override fun refreshState(actualData: Any?) {
		if (item.hint.isNullOrEmpty())
			itemView.findViewById<TextView>(R.id.hint).visibility = View.GONE
		else {
			deepLinkHandler.handle(itemView.findViewById<TextView>(R.id.hint),Html.fromHtml(item.hint))
			itemView.findViewById<TextView>(R.id.hint).visibility = View.VISIBLE
		}
		itemView.findViewById<TextInputLayout>(R.id.general_text_layout).hint = item.name
		// setText fires onTextChanged too, so binding writes the same text back and notifies the
		// presenter.
		itemView.findViewById<AppCompatEditText>(R.id.general_text).setText(item.value.value)
	}


}
