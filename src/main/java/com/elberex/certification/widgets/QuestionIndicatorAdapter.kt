/*
 * Holds one integer status per question indicator and binds each to a QuestionIndicatorHolder,
 * which turns the status into view states through the three companion arrays. setItems and setSize
 * replace the whole list and refresh every row. updateItem changes one entry and refreshes only
 * that row.
 */
package com.elberex.certification.widgets

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.elberex.certification.R
import com.elberex.core.inflate

class QuestionIndicatorAdapter : RecyclerView.Adapter<QuestionIndicatorHolder>() {
    // Status codes that mark an indicator as selected, activated and enabled
    companion object {
        val answered = arrayOf(
                -1,
                -2,
                -4
        )
        val correct = arrayOf(
                -1,
                -4,
                0,
                -3
        )
        val hideAnswers = arrayOf(
                0,
                -4
        )
    }
    private val items = mutableListOf<Int>()
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): QuestionIndicatorHolder {
        return QuestionIndicatorHolder(parent.inflate(
                R.layout.item_question_indicator
        ))
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: QuestionIndicatorHolder, pos: Int) {

        holder.updateStatus(items[pos])
    }

    fun setItems(items: List<Int>) {
        this.items.clear()
        this.items.addAll(items)
        notifyDataSetChanged()
    }

    /**
     * Resets the list to size entries, all 0; for example, size 3 gives [0, 0, 0].
     */
    fun setSize(size: Int) {
        setItems(
                Array(size) {
                    0
                }.toList()
        )
    }

    fun updateItem(position: Int, status: Int) {
        // Positions at or past the current size are ignored, so updates sent before setSize have
        // no effect; an unchanged status causes no rebind.
        if (items.size > position) {
            val isUpdated = items[position] != status
            items[position] = status
            if (isUpdated) {
                notifyItemChanged(position)
            }
        }
    }
}
