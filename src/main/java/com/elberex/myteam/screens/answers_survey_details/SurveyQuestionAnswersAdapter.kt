/*
 * Shows one question page as a list with one row per ComponentData, and chooses each row's holder
 * by the component types found in the item's data. showQuestionAnswers replaces the rows and
 * triggers a full refresh. getItemViewType maps an item to a type constant, and onCreateViewHolder
 * maps that constant to a layout and a holder. The presenter passed to the constructor goes to the
 * base ListAdapter, which gives it back to onCreateViewHolder for each holder.
 */
package com.elberex.myteam.screens.answers_survey_details

import android.view.ViewGroup

import com.elberex.core.data.ComponentData
import com.elberex.core.data.ImageComponent
import com.elberex.core.data.ImageMultipleComponent
import com.elberex.core.data.ProgressComponent
import com.elberex.core.data.StringMultipleOptionComponent
import com.elberex.core.data.StringOptionComponent
import com.elberex.myteam.R
import com.elberex.screens.android.screen.list.ListAdapter
import com.elberex.screens.android.screen.list.ScreenViewHolder

class SurveyQuestionAnswersAdapter(val presenter: SurveyAnswersDetailsPresenter) :
    ListAdapter<SurveyAnswersDetailsPresenter, ComponentData, ScreenViewHolder<ComponentData, SurveyAnswersDetailsPresenter>>(presenter) {

    /**
     * The adapter's own list: the caller's elements are copied in on each show, so changing the
     * caller's list later does not change the rows.
     */
    private val items = mutableListOf<ComponentData>()

    /**
     * Clears, refills and redraws everything with no diffing; an empty list leaves no rows.
     */
    fun showQuestionAnswers(answers: MutableList<ComponentData>) {
        items.clear()
        items.addAll(answers)
        notifyDataSetChanged()
    }

    override fun getItem(position: Int): ComponentData = items[position]

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
        presenter: SurveyAnswersDetailsPresenter
    ): ScreenViewHolder<ComponentData, SurveyAnswersDetailsPresenter> {
        // Every value outside 0..4, including typeComment, is drawn as a comment.
        return when (viewType) {
            typeQuestion -> QuestionHolder(inflateView(parent, R.layout.item_question_component), presenter)
            typeStringOption -> StringOptionHolder(inflateView(parent, R.layout.item_string_option_component), presenter)
            typeStringMultipleOption -> StringMultipleOptionHolder(inflateView(parent, R.layout.item_string_multiple_option_component), presenter)
            typeImageOption -> ImageOptionHolder(inflateView(parent, R.layout.item_image_option_component), presenter)
            typeImageMultipleOption -> ImageMultipleOptionHolder(inflateView(parent, R.layout.item_image_multiple_option_component), presenter)
            else -> CommentHolder(inflateView(parent, R.layout.item_comment_component), presenter)
        }
    }

    /**
     * These are the view types returned by getItemViewType; typeComment is reached only through
     * the else branches.
     */
    companion object {
        const val typeQuestion = 0
        const val typeStringOption = 1
        const val typeStringMultipleOption = 2
        const val typeImageOption = 3
        const val typeImageMultipleOption = 4
        const val typeComment = 5
    }

    /**
     * Each component class is looked up in the item's data; the is check makes a missing or
     * different value fall through to the next branch.
     */
    override fun getItemViewType(position: Int): Int {
        return with(items[position].data) {
            // Order matters: an item holding several component types takes the first match, with
            // progress before string options, and multiple images before plain images (a
            // multiple-choice picture answer holds both). Items matching none are drawn as comments.
            when {
                get(ProgressComponent::class.java) is ProgressComponent -> typeQuestion
                get(StringOptionComponent::class.java) is StringOptionComponent -> typeStringOption
                get(StringMultipleOptionComponent::class.java) is StringMultipleOptionComponent -> typeStringMultipleOption
                get(ImageMultipleComponent::class.java) is ImageMultipleComponent -> typeImageMultipleOption
                get(ImageComponent::class.java) is ImageComponent -> typeImageOption
                else -> typeComment
            }
        }
    }
}
