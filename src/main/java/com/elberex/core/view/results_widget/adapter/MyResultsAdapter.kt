/*
 * Shows a list of result summaries, each drawn by a MyResultsTrainingHolder built from the same
 * layout. getItemViewType turns each item's type string into one of the integer codes in the
 * companion object. onCreateViewHolder turns that code back into a TestType for the new holder.
 * Assigning a new list to items redraws the whole list at once.
 */
package com.elberex.core.view.results_widget.adapter

import android.view.ViewGroup
import com.elberex.core.R
import com.elberex.core.screens.profile.BaseProfileMainPresenter
import com.elberex.core.view.results_widget.ResultData
import com.elberex.core.view.results_widget.WidgetList
import com.elberex.core.view.results_widget.holders.MyResultsTrainingHolder
import com.elberex.screens.android.screen.list.ListAdapter
import com.elberex.screens.android.screen.list.ScreenViewHolder

class MyResultsAdapter(presenter: BaseProfileMainPresenter<*, *, *, *, *>) :
    ListAdapter<BaseProfileMainPresenter<*, *, *, *, *>, ResultData,
            ScreenViewHolder<ResultData, BaseProfileMainPresenter<*, *, *, *, *>>>
        (presenter) {

    /**
     * View-type codes, one for each known type string; onCreateViewHolder maps each code to the
     * TestType of the same name.
     */
    companion object {
        const val trainings = 1
        const val tests = 2
        const val interviews = 3
        const val learningPrograms = 4
        const val all = 5
    }

    override fun getItem(position: Int): ResultData = items[position]

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(
        parent: ViewGroup,
        type: Int,
        presenter: BaseProfileMainPresenter<*, *, *, *, *>
    ): ScreenViewHolder<ResultData, BaseProfileMainPresenter<*, *, *, *, *>> {
        val view = inflateView(parent, R.layout.item_widget_my_result_training)
        return MyResultsTrainingHolder(
            view, presenter, when (type) {
                trainings -> MyResultsTrainingHolder.TestType.TRAININGS
                tests -> MyResultsTrainingHolder.TestType.TESTS
                interviews -> MyResultsTrainingHolder.TestType.INTERVIEWS
                learningPrograms -> MyResultsTrainingHolder.TestType.LEARNING_PROGRAMS
                all -> MyResultsTrainingHolder.TestType.ALL
                else -> MyResultsTrainingHolder.TestType.TRAININGS
            }
        )
    }

    override fun getItemViewType(position: Int): Int {
        // The strings are matched exactly, so "learning_programs" gives 4 and a string with other
        // casing goes to the else branch.
        return when (items[position].type) {
            "trainings" -> trainings
            "tests" -> tests
            "interviews" -> interviews
            "learning_programs" -> learningPrograms
            "all" -> all
            else -> super.getItemViewType(position)
        }
    }

    /**
     * The setter replaces the whole list and calls notifyDataSetChanged, so every row is rebound
     * rather than only the changed ones.
     */
    var items: WidgetList<ResultData> = WidgetList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

}
