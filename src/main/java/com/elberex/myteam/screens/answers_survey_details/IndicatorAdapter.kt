/*
 * Keeps a row of indicator dots, stored as one Boolean per dot. Call create to build the dots and
 * select to move the highlight. Through these two methods at most one dot is marked selected at a
 * time.
 */
package com.elberex.myteam.screens.answers_survey_details

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.elberex.core.inflate
import com.elberex.myteam.R

internal class IndicatorAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * -1 means no dot is selected, so select skips clearing a previous dot.
     */
    private var lastSelectedPosition = -1
    private val indicators = ArrayList<Boolean>()

    /**
     * The position must lie within the size given to create, or the list access throws. For
     * example, select(2) followed by select(4) clears dot 2, sets dot 4 and redraws only those two
     * rows.
     */
    fun select(position: Int) {
        if (lastSelectedPosition >= 0) {
            indicators[lastSelectedPosition] = false
            notifyItemChanged(lastSelectedPosition)
        }
        indicators[position] = true
        notifyItemChanged(position)
        lastSelectedPosition = position
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return object : RecyclerView.ViewHolder(parent.inflate(R.layout.item_question_indicator)) {}
    }

    override fun getItemCount(): Int {
        return indicators.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The selected flag is applied to the item view, which lets the dot's drawable show its
        // selected look.
        holder.itemView.isSelected = indicators[position]
    }

    fun create(size: Int) {
        indicators.clear()
        (0 until size).forEach {
            indicators.add(it, false)
        }
        // lastSelectedPosition is reset here, since every dot is now unselected.
        lastSelectedPosition = -1
        // Every dot was replaced, so the whole list is redrawn instead of single rows.
        notifyDataSetChanged()
    }
}
