/*
 * Lists ComponentData entries for LearningProgramHolder, with each row a LearningProgramItemHolder
 * over the material_holder_ds layout. It mirrors CoursesAdapter but holds a List, which starts
 * empty, so no rows appear until data is assigned.
 */
package com.elberex.core.screens.profile.progress.learning_program

import android.view.ViewGroup

import com.elberex.core.R
import com.elberex.core.data.ComponentData
import com.elberex.core.screens.profile.BaseProfileMainPresenter
import com.elberex.screens.android.screen.list.ListAdapter
import com.elberex.screens.android.screen.list.ScreenViewHolder

class LearningProgramAdapter(presenter: BaseProfileMainPresenter<*, *, *, *, *>) :
    ListAdapter<BaseProfileMainPresenter<*, *, *, *, *>, ComponentData, ScreenViewHolder<ComponentData, BaseProfileMainPresenter<*, *, *, *, *>>>(
        presenter
    ) {
    /**
     * There is a single view type, so type is not consulted.
     */
    override fun onCreateViewHolder(
        parent: ViewGroup,
        type: Int,
        presenter: BaseProfileMainPresenter<*, *, *, *, *>
    ): ScreenViewHolder<ComponentData, BaseProfileMainPresenter<*, *, *, *, *>> {
        val view = inflateView(parent, R.layout.material_holder_ds)
        return LearningProgramItemHolder(view, presenter)
    }

    override fun getItem(position: Int): ComponentData {
        return data[position]
    }

    override fun getItemCount(): Int {
        return data.size
    }

    var data: List<ComponentData> = emptyList()
        set(value) {
            field = value
            // Assigning any list, even the same one, rebinds every row.
            notifyDataSetChanged()
        }
}
