/*
 * Shows survey answers as pages, one question per page. Each page holds a grid of that question's
 * components. showQuestion replaces the page list. instantiateItem then builds a fresh answers
 * adapter for each page from questions[position]. Grid width comes from countProvider and is read
 * both when a page is created and on every span lookup. Because getItemPosition always returns
 * POSITION_NONE, a data change makes the pager rebuild every page.
 */
package com.elberex.myteam.screens.answers_survey_details

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import com.elberex.core.data.ComponentData
import com.elberex.core.inflate
import com.elberex.myteam.R

internal class QuestionPagerAdapter(
        private val presenter: SurveyAnswersDetailsPresenter,
        private val countProvider: () -> Int
) : PagerAdapter() {

    private val questions = ArrayList<List<ComponentData>>()

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val itemView = container.inflate(R.layout.item_survey_question)
        val adapter = SurveyQuestionAnswersAdapter(presenter)
        itemView.findViewById<RecyclerView>(R.id.question_elements).apply {
            this.adapter = adapter
            // The column count from the provider is read here once for the initial grid.
            layoutManager = GridLayoutManager(itemView.context, countProvider()).also { layoutManager ->
                layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                    override fun getSpanSize(position: Int): Int {
                        val newCount = countProvider()
                        // The span count is read and written back on each lookup, so the grid
                        // follows changes from the provider without rebuilding the page.
                        layoutManager.spanCount = newCount
                        // view types 3 and 4 take a single cell, everything else fills the row
                        return when (adapter.getItemViewType(position)) {
                            // With 3 columns, up to three items of type 3 or 4 share one row,
                            // while any other type takes all 3 cells and stands alone on its row.
                            3, 4 -> {
                                1
                            }
                            else -> {
                                newCount
                            }
                        }
                    }
                }
            }
        }
        // The page's adapter receives a new mutable copy, so changes it makes do not touch the
        // pager's stored list.
        adapter.showQuestionAnswers(questions[position].toMutableList())
        container.addView(itemView)
        return itemView
    }

    override fun destroyItem(container: ViewGroup, position: Int, view: Any) {
        // Only View objects are removed, which matches what instantiateItem returns.
        if (view is View) {
            container.removeView(view)
        }
    }

    /**
     * instantiateItem returns the page view itself, so a page key and its view are the same
     * object.
     */
    override fun isViewFromObject(view: View, obj: Any) = view == obj

    override fun getCount(): Int {
        return questions.size
    }

    /**
     * Reporting every page as gone forces the pager to destroy and recreate them after
     * notifyDataSetChanged, so old pages never show stale questions.
     */
    override fun getItemPosition(obj: Any): Int = PagerAdapter.POSITION_NONE

    fun showQuestion(questions: List<List<ComponentData>>) {
        // clear returns Unit, and also then runs addAll, so the old pages are dropped before the
        // new ones are added.
        this.questions.clear().also {
            this.questions.addAll(questions)
        }
        notifyDataSetChanged()
    }
}
