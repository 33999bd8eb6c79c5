/*
 * Binds a section header row: a tap hands the expanded flag and row position to the presenter, and
 * each refresh shows the name, the arrow turned for that flag and the answered count.
 */
package com.elberex.core.screens.personal_data.holders

import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView

import com.elberex.core.R
import com.elberex.core.screens.personal_data.PersonalDataPresenter
import com.elberex.core.screens.personal_data.data.beans.SectionHeader
import com.elberex.core.string

class PersonalDataExpandViewHolder(itemView: View, presenter: PersonalDataPresenter) : PersonalDataBaseViewHolder(itemView,presenter) {

	init {
		itemView.setOnClickListener { presenter.onExpandClick(isExpanded,adapterPosition) }
	}

	override fun refreshState(actualData: Any?) {
		actualData as SectionHeader

		itemView.findViewById<TextView>(R.id.name).text = actualData.name
		val total = actualData.questions.size
		itemView.findViewById<AppCompatImageView>(R.id.arrow).rotation = if (isExpanded) 180f else 0f
		val current = actualData.let {
			var count = 0
			for (question in it.questions) {
				// Null or empty values count as unanswered, so 2 filled out of 5 questions shows 2
				// and 5 in the count text.
				if (question.value.value?.isNotEmpty() == true) {
					count ++
				}
			}
			count
		}
		itemView.findViewById<TextView>(R.id.count).text = itemView.context.string(R.string.common_d_from_d_text,current,total)
	}


}
