/*
 * Lists TrainingItem entries for CourseHolder and creates a CoursesItemHolder over the
 * material_holder_ds layout for every position. Items live in the data array, and assigning a new
 * array through its setter refreshes the whole list.
 */
package com.elberex.core.screens.profile.progress.learn.adapter

import android.view.ViewGroup

import com.elberex.core.R
import com.elberex.core.screens.profile.BaseProfileMainPresenter
import com.elberex.core.screens.profile.progress.learn.CoursesItemHolder
import com.elberex.core.view.results_widget.TrainingItem
import com.elberex.screens.android.screen.list.ListAdapter
import com.elberex.screens.android.screen.list.ScreenViewHolder

class CoursesAdapter(presenter: BaseProfileMainPresenter<*, *, *, *, *>) :
    ListAdapter<BaseProfileMainPresenter<*, *, *, *, *>, TrainingItem, ScreenViewHolder<TrainingItem, BaseProfileMainPresenter<*, *, *, *, *>>>(
        presenter
    ) {
    /**
     * Every row uses the same layout, so the type argument is not consulted.
     */
    override fun onCreateViewHolder(
        parent: ViewGroup,
        type: Int,
        presenter: BaseProfileMainPresenter<*, *, *, *, *>
    ): ScreenViewHolder<TrainingItem, BaseProfileMainPresenter<*, *, *, *, *>> {
        val view = inflateView(parent, R.layout.material_holder_ds)
        return CoursesItemHolder(view, presenter)
    }

    override fun getItem(position: Int): TrainingItem {
        // Reads straight from the array, so a position at or beyond data.size throws.
        return data[position]
    }

    override fun getItemCount(): Int {
        return data.size
    }

    var data: Array<TrainingItem> = arrayOf()
        set(value) {
            field = value
            // There is no diffing: every row is rebound, and observers get a single onChanged.
            notifyDataSetChanged()
        }
}
