/*
 * Binds the training group of the profile progress screen: the trainings array from TrainingData
 * goes into a CoursesAdapter, and a click on the group reports "training" to the presenter with no
 * item id.
 */
package com.elberex.core.screens.profile.progress.learn

import android.view.View

import com.elberex.core.screens.profile.BaseProfileMainPresenter
import com.elberex.core.screens.profile.progress.WidgetGroupHolder
import com.elberex.core.screens.profile.progress.learn.adapter.CoursesAdapter
import com.elberex.core.view.results_widget.TrainingData

class CourseHolder(view: View, presenter: BaseProfileMainPresenter<*, *, *, *, *>) :
    WidgetGroupHolder<CoursesAdapter, TrainingData>(view, presenter) {
    override fun onWidgetClick() {
        presenter.onWidgetClick("training", null, null)
    }

    override fun setItems(items: TrainingData) {
        // The adapter's setter redraws the whole list.
        adapter.data = items.trainings
    }

    override fun createAdapter(): CoursesAdapter {
        return CoursesAdapter(presenter)
    }
}
