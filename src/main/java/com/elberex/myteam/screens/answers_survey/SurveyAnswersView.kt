/*
 * Renders the survey answers list, with a header and answer rows in the adapter plus a floating
 * action button. bindView adds a 16dp divider decoration whose predicate matches position 0 and a
 * group shadow decoration whose predicate never matches. It also forwards button taps to the
 * presenter. The presenter's progress calls swap a placeholder with the list container, and errors
 * appear as long Notifier messages.
 */
package com.elberex.myteam.screens.answers_survey

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView

import com.elberex.core.dp
import com.elberex.core.data.ComponentData
import com.elberex.core.screens.ElberexListView
import com.elberex.core.services.Notifier
import com.elberex.core.view.decorators.ElberexGroupShadowDecorator
import com.elberex.core.view.decorators.RatingItemDecoration
import com.elberex.myteam.R
import com.google.android.material.floatingactionbutton.FloatingActionButton

class SurveyAnswersView : ElberexListView<SurveyAnswersPresenter, SurveyAnswersAdapter>() {

    override fun getLayoutId() = R.layout.screen_answers_survey_list

    override fun bindView(view: View) {
        super.bindView(view)
        val ratingDivider = RatingItemDecoration(context.dp(16)) { position ->
            position == 0
        }
        recyclerView.addItemDecoration(ratingDivider)
        recyclerView.addItemDecoration(ElberexGroupShadowDecorator(view.context) {_, _ -> false })
        // The height is forced to WRAP_CONTENT so the list takes the size of its rows, not of its
        // parent.
        val params = recyclerView.layoutParams
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT
        recyclerView.layoutParams = params
        view.findViewById<FloatingActionButton>(R.id.actions).setOnClickListener {
            presenter.onFabClick()
        }
    }

    override fun createAdapter() = SurveyAnswersAdapter(presenter)

    fun showAnswers(questions: List<ComponentData>) {
        (adapter as SurveyAnswersAdapter).showAnswers(questions)
        // The button is revealed only once answers or the empty row are shown.
        root.findViewById<FloatingActionButton>(R.id.actions).show()
    }

    fun showErrorCode() {
        Notifier.notify(
                root,
                R.string.common_internal_server_error_alert_text,
                Notifier.Length.LONG
        )
    }

    fun showHeader(headerComponentData: ComponentData) {
        adapter.showHeader(headerComponentData)
    }

    fun showConnectionError() {
        Notifier.notify(
                root,
                R.string.common_internet_connect_error_alert_text,
                Notifier.Length.LONG
        )
    }

    /**
     * Empties the adapter, so a reload does not keep rows from the previous arguments.
     */
    fun clearView() {
        adapter.clearItems()
    }

    fun hideEmptyView() {
        root.findViewById<LinearLayout>(R.id.empty_view).visibility = View.GONE
    }

    fun showList() {
        root.findViewById<RecyclerView>(R.id.list).visibility = View.VISIBLE
    }

    fun showPlaceholder() {
        // This is skipped during a swipe refresh, so that refresh does not swap the list for the
        // placeholder.
        if (!bySwipe) {
            root.findViewById<View>(R.id.list_placeholder).visibility = View.VISIBLE
            root.findViewById<View>(R.id.screen_list).visibility = View.GONE
        }
    }

    fun hidePlaceholder() {
        if (!bySwipe) {
            root.findViewById<View>(R.id.list_placeholder).visibility = View.GONE
            root.findViewById<View>(R.id.screen_list).visibility = View.VISIBLE
        }
    }

    /**
     * Progress is shown by the placeholder, not by a separate spinner.
     */
    override fun fadeInProgress() {
        showPlaceholder()
    }

    override fun fadeOutProgress() {
        hidePlaceholder()
    }
}
