/*
 * Renders one question page: a title, prefixed with its position when the set has more than one
 * question, an optional description, an optional expandable markdown recommendation, and a nested
 * grid of answers served by McqAnswersAdapter. The holder is the adapter's selection listener. It
 * passes every answer selection to the outer listener, and for toggle selections it also triggers
 * haptics and reports to questionListener whether any answer is selected. Each update builds a
 * fresh adapter and configures it before giving it the items, while the grid's column count is
 * recomputed from the list width after every layout pass.
 */
package com.elberex.certification.widgets.pager.mcq

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elberex.certification.R
import com.elberex.certification.data.McqQuestion
import com.elberex.certification.data.Question
import com.elberex.certification.data.answers.Item
import com.elberex.certification.data.answers.ToggleAnswer
import com.elberex.certification.widgets.answers.AnswersViewHolder
import com.elberex.certification.widgets.answers.SelectionListener
import com.elberex.certification.widgets.answers.mcq.McqAnswersAdapter
import com.elberex.certification.widgets.pager.QuestionListener
import com.elberex.core.app.BaseApp
import com.elberex.core.services.haptics.HapticsService
import com.elberex.core.toMarkDown
import com.elberex.screens.android.screen.list.OnEmptyListener
import java.util.Locale

class McqPagerViewHolder(
        view: View,
        private val questionListener: QuestionListener?,
        selectionListener: SelectionListener<Item>?,
        count: Int,
        private val isTablet: Boolean
) : AnswersViewHolder<Question<*>>(view), SelectionListener<Item>, OnEmptyListener {

    private val hapticsService: HapticsService
    /**
     * Replaced on every update, so the span lookup and onSelect read the current adapter rather
     * than the instance created in init.
     */
    private var adapter: McqAnswersAdapter
    private val questionCount: Int = count

    private val title = view.findViewById<TextView>(R.id.title)
    private val description = view.findViewById<TextView>(R.id.description)
    private val list = view.findViewById<RecyclerView>(R.id.list)
    private val answersListener: SelectionListener<Item>?
    private val manager: GridLayoutManager
    private val spanSizeLookUp: GridLayoutManager.SpanSizeLookup

    private val annotationContainer =
        view.findViewById<ViewGroup>(R.id.annotation_container)
    private val annotationIcon = view.findViewById<ImageView>(R.id.annotation_icon)
    private val annotationText = view.findViewById<TextView>(R.id.annotation_text)
    private val annotationTitle: TextView = view.findViewById(R.id.annotation_title)
    private val seeAllBtn: TextView

    companion object {
        private const val maxCollapsedLinesCount = 7

        private const val COLUMN_MIN = 2
        private const val COLUMN_MAX = 5
    }

    init {
        val application = BaseApp.getApplication()
        hapticsService = application.assembly.getInstance(HapticsService::class.java)

        adapter = McqAnswersAdapter(this)
        list.adapter = adapter
        list.isNestedScrollingEnabled = false
        answersListener = selectionListener


        // Starts with 5 columns on tablets and 2 otherwise; the listener then resets the count
        // from the measured width after each global layout and is never removed.
        manager = GridLayoutManager(list.context, if(isTablet) COLUMN_MAX else COLUMN_MIN).also { layoutManager ->
            view.viewTreeObserver.addOnGlobalLayoutListener {
                layoutManager.spanCount = spanCount
            }
        }

        spanSizeLookUp = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                val spanCount: Int = manager.spanCount
                val type: Int = adapter.getItemViewType(position)
                // View types 1, 2 and 3 span the whole row and any other type takes one cell; with
                // 4 columns, a type 2 item gets 4 spans and a type 0 item gets 1.
                return if (type == 1 || type == 2 || type == 3) spanCount else 1
            }
        }
        manager.spanSizeLookup = spanSizeLookUp
        list.layoutManager = manager

        seeAllBtn = view.findViewById(R.id.see_all_btn)
        seeAllBtn.setOnClickListener {
            annotationText.maxLines = Int.MAX_VALUE
            seeAllBtn.visibility = View.GONE
        }
    }

    // Number of square cells that fit into the list width, kept within the column bounds
    private val spanCount: Int
        get() {
            // For a 1000px list with 40px padding on each side, 920px remain; with 200px cells
            // that gives 4.6, truncated to 4. Before measurement the width is 0, so the count
            // falls back to 2.
            val w = list.measuredWidth - list.paddingLeft - list.paddingRight
            val elementSize = list.context.resources.getDimension(R.dimen.certification_square_size)
            return (w / elementSize).toInt().coerceAtLeast(COLUMN_MIN).coerceAtMost(COLUMN_MAX)
        }


    override fun onSelect(item: Item?, position: Int, selected: Boolean) {
        answersListener?.onSelect(item, position, selected)
        val questionPosition = adapterPosition
        // Haptics and the question notification happen only for toggle answers, and only while the
        // holder still has a position (-1 means none); the outer listener has already been told
        // either way.
        if (item !is ToggleAnswer || questionPosition == -1) return
        hapticsService.trigger(itemView)
        questionListener?.onSelect(this.actualItem, questionPosition, adapter.hasSelectedItems())
    }

    override fun update(item: Question<*>?) {
        if (item == null) return
        // A new adapter per bind keeps answer state from a previously bound question out of this
        // one.
        adapter = McqAnswersAdapter(this)
        adapter.setQuestionCorrect(item.isCorrect)
        list.adapter = adapter
        var title = item.title
        // For position 2 of 10 questions, the title becomes "3/10 Title"; with a single question
        // it is left unchanged.
        if (questionCount > 1) title = String.format(
                Locale.getDefault(),
                "%d/%d %s",
                adapterPosition + 1,
                questionCount,
                title
        )
        adapter.setAnswersEnabled(isEnabled)
        this.title.text = title
        if (item.description == null || item.description!!.isEmpty())
            description.visibility = View.GONE
        else {
            description.visibility = View.VISIBLE
            description.text = item.description
        }

        // With the show-answer setting at 2 or 3, a correct question shows no annotation;
        // otherwise the recommendation decides.
        when ((showAnswerSetting == 2 || showAnswerSetting == 3) && item.isCorrect) {
            true -> annotationContainer.visibility = View.GONE
            false -> {
                // The recommendation needs both non-empty text and the recommendation setting
                // turned on.
                if (item.recommendation != null && (item.recommendation).isNotEmpty() && showRecommendationSetting) {
                    annotationContainer.visibility = View.VISIBLE
                    annotationIcon.setImageResource(R.drawable.ic_info_squared)
                    annotationTitle.text =
                        itemView.context.getString(R.string.common_recommendation_text)
                    annotationText.toMarkDown(item.recommendation)
                    annotationText.post {
                        if (annotationText.lineCount <= maxCollapsedLinesCount) {
                            seeAllBtn.visibility = View.GONE
                        } else {
                            // The button appears only while the text is still capped at the
                            // collapsed count; after see-all sets the cap to Int.MAX_VALUE, it
                            // stays hidden on later binds of this holder.
                            if (annotationText.maxLines == maxCollapsedLinesCount)
                                seeAllBtn.visibility = View.VISIBLE
                            else
                                seeAllBtn.visibility = View.GONE
                        }
                    }
                } else {
                    annotationContainer.visibility = View.GONE
                }
            }
        }
        // Scrolls the page back to the top while the adapter holds no items yet, before the new
        // items are set.
        if (adapter.itemCount == 0) {
            itemView.scrollTo(0, 0)
        }
        if (item is McqQuestion) {
            // Only McqQuestion carries the multiple-answers flag; other question types leave the
            // adapter's default in place.
            adapter.setMultipleAnswers(item.isMultipleAnswers())
        }
        adapter.setItems(item.items)
        adapter.showAnswers(isShowAnswers)
        adapter.setShowAnswersSetting(showAnswerSetting)
    }

    override fun onEmpty() {

    }

    override fun onNotEmpty() {

    }
}
