/*
 * Backs the survey answers list with one mutable list of ComponentData. The view type comes from
 * the components each item carries, and that type picks the header, blank or question holder. The
 * header must be added at position 0 before answers are added after it, and clearItems resets the
 * list for a new load.
 */
package com.elberex.myteam.screens.answers_survey

import android.view.ViewGroup

import com.elberex.core.inflate
import com.elberex.core.data.ComponentData
import com.elberex.core.data.EmptyComponent
import com.elberex.core.data.IsHeaderComponent
import com.elberex.myteam.R
import com.elberex.screens.android.screen.list.ListAdapter
import com.elberex.screens.android.screen.list.ScreenViewHolder

class SurveyAnswersAdapter(presenter: SurveyAnswersPresenter): ListAdapter<SurveyAnswersPresenter, ComponentData, ScreenViewHolder<ComponentData, SurveyAnswersPresenter>>(presenter) {
    private val items: MutableList<ComponentData> = mutableListOf()

    override fun getItemCount() = items.size

    override fun getItem(position: Int): ComponentData = items[position]

    /**
     * The header test comes first, so an item carrying both components is shown as a header.
     */
    override fun getItemViewType(position: Int): Int =
        when {
            items[position].get<IsHeaderComponent>() != null -> {
                typeHeader
            }
            items[position].get<EmptyComponent>() != null -> {
                typeEmpty
            }
            else -> super.getItemViewType(position)
        }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        type: Int,
        presenter: SurveyAnswersPresenter
    ): ScreenViewHolder<ComponentData, SurveyAnswersPresenter> {
        return when(type){
            typeHeader -> HeaderHolder(parent.inflate(R.layout.item_survey_answers_header_holder), presenter)
            typeEmpty -> EmptyHolder(parent.inflate(R.layout.item_survey_answers_empty_holder), presenter)
            else -> QuestionHolder(parent.inflate(R.layout.item_survey_answers_question_holder), presenter)
        }
    }

    companion object {
        /**
         * The other types fall back to super.getItemViewType, and any type that is not 1 or 2 gets
         * a QuestionHolder.
         */
        const val typeHeader = 1
        const val typeEmpty = 2
    }

    /**
     * Inserts the header at 0 and notifies the insertion.
     */
    fun showHeader(headerComponentData: ComponentData) {
        items.add(0, headerComponentData)
        notifyItemInserted(0)
    }

    fun showAnswers(items: List<ComponentData>) {
        // Answers go in at index 1, after the header. With only the header present, three answers
        // take positions 1 to 3. On an empty list this throws IndexOutOfBoundsException, so
        // showHeader must run first.
        this.items.addAll(1, items)
        notifyItemRangeInserted(1, items.size)
    }

    fun clearItems(){
        items.clear()
        // A full refresh is used because every position becomes invalid at once.
        notifyDataSetChanged()
    }
}
