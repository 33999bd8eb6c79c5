/*
 * Shows a survey's answers as a list under a scrollable header, with a floating action button and
 * a loading placeholder. The base ScrollableHeaderView calls the overridden hooks to pick layouts,
 * build the AnswersAdapter and fill the header's two halves. Taps on the button and the pass/fail
 * wording in the header both go through the presenter. Progress is shown by swapping the list for
 * the placeholder, unless the load was started by a swipe.
 */
package com.elberex.myteam.screens.answers

import android.view.View

import com.elberex.core.string
import com.elberex.core.services.Notifier
import com.elberex.core.view.decorators.ElberexGroupShadowDecorator
import com.elberex.myteam.R
import com.elberex.myteam.data.HeaderData
import com.elberex.myteam.data.beans.AnswerStatus
import com.elberex.myteam.data.beans.Question
import com.elberex.myteam.screens.answers.adapter.AnswersAdapter
import com.elberex.myteam.screens.scrollable_header.ScrollableHeaderView
import com.elberex.myteam.widgets.PartDescription
import com.google.android.material.floatingactionbutton.FloatingActionButton

class AnswersView : ScrollableHeaderView<Any, AnswersAdapter, AnswersPresenter, AnswerStatus, Question>() {

    override fun getLayoutId(): Int = R.layout.screen_answers_list

    override fun getEmptyViewLayoutId(): Int = R.layout.screen_select_material

    override fun getMinCount() = 1

    override fun createAdapter(): AnswersAdapter = AnswersAdapter(presenter)

    override fun bindView(view: View) {
        super.bindView(view)
        // With no item animator, inserts, removals and changes are drawn straight away, with no
        // animation.
        recyclerView.itemAnimator = null
        // The decorator gets a test for each position; here it is true only where the adapter's
        // view type is 1.
        recyclerView.addItemDecoration(
            ElberexGroupShadowDecorator(context) { _, pos ->
                adapter.getItemViewType(pos) == 1
            }
        )
        val actions: FloatingActionButton = view.findViewById(R.id.actions)
        actions.setOnClickListener { presenter.onFabClick() }
    }

    fun showFab() {
        // The button is looked up on the root at each call, so this works whenever the root holds
        // R.id.actions.
        root.findViewById<FloatingActionButton>(R.id.actions).show()
    }

    fun hideFab() {
        root.findViewById<FloatingActionButton>(R.id.actions).hide()
    }

    /**
     * presenter.isSuccess() picks both the status text and its colour, so the two always agree.
     */
    override fun leftPartDescription(data: HeaderData, percent: String): PartDescription = PartDescription(
        data.left, context.string(
            if (presenter.isSuccess()) R.string.myteam_passed_course_status_text
            else R.string.myteam_failed_course_status_text
        ), if (presenter.isSuccess()) R.color.correct else R.color.wrong
    )

    /**
     * rightPlurals only picks the plural form of the attempts label; the number shown comes from
     * data.right.
     */
    override fun rightPartDescription(data: HeaderData): PartDescription =
        PartDescription(
            data.right, context.resources.getQuantityString(
                R.plurals.common_attempt_number_without_fraction_text,
                data.rightPlurals
            )
        )

    override fun useFixedSize() = true

    override fun fadeInProgress() {
        // Progress start and end map onto the placeholder, so its swipe guard applies to them as
        // well.
        showPlaceholder()
    }

    override fun fadeOutProgress() {
        hidePlaceholder()
    }

    fun showErrorToast() {
        Notifier.notify(root, R.string.common_internet_connect_error_alert_text, Notifier.Length.LONG)
    }

    fun showPlaceholder() {
        // During a swipe refresh the list stays visible, so the refresh layout's own spinner is
        // what the user sees.
        if (!bySwipe) {
            root.findViewById<View>(R.id.list_placeholder).visibility = View.VISIBLE
            // refreshLayout may be null, in which case only the placeholder changes.
            refreshLayout?.visibility = View.GONE
        }
    }

    fun hidePlaceholder() {
        if (!bySwipe) {
            root.findViewById<View>(R.id.list_placeholder).visibility = View.GONE
            refreshLayout?.visibility = View.VISIBLE
        }
    }
}
