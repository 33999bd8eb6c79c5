/*
 * Shows one program's test results: bindView sets up the answer list and the floating action
 * button, and the presenter then fills the screen through the setter methods. The header has three
 * stat slots, each a count and a caption TextView. The left slot holds progress and pass/fail
 * status, the centre holds time and the right holds attempts. Every setter looks its views up
 * again from root on each call. The FAB tap and the sync menu item are passed on to the presenter.
 */
package com.elberex.myteam.screens.program_test_answers

import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elberex.commonresources.data.api.Image
import com.elberex.commonresources.views.ElberexImageComponentView
import com.elberex.core.data.ComponentData
import com.elberex.core.services.Notifier
import com.elberex.core.string
import com.elberex.myteam.R
import com.elberex.screens.android.screen.base.AndroidView
import com.google.android.material.floatingactionbutton.FloatingActionButton

class ProgramTestAnswersView : AndroidView<ProgramTestAnswersPresenter>() {

    /**
     * Created in bindView, so calling setData before bindView throws because the property is still
     * uninitialised.
     */
    private lateinit var adapter: ProgramTestAnswersAdapter

    override fun getLayoutId() = R.layout.program_details

    override fun bindView(view: View) {
        adapter = ProgramTestAnswersAdapter()
        val list = view.findViewById<RecyclerView>(R.id.list)
        list.adapter = adapter
        list.layoutManager = LinearLayoutManager(context)

        // The same button is later toggled by showFab and hideFab, so the listener stays in place
        // while it is hidden.
        root.findViewById<FloatingActionButton>(R.id.actions).setOnClickListener {
            presenter.onAssignRewardClick()
        }
    }

    override fun onMenuItemSelected(menuItem: MenuItem?): Boolean {
        // Only the sync item is consumed (returns true); any other item, or a null one, falls
        // through to the base handling.
        if (menuItem?.itemId == R.id.sync) {
            presenter.onRefreshClick()
            return true
        }
        return super.onMenuItemSelected(menuItem)
    }

    fun setTitleHeader(title: String) {
        root.findViewById<TextView>(R.id.title).text = title
    }

    fun setData(list: List<ComponentData>) {
        adapter.setItems(list)
    }

    fun showProgress(progress: String) {
        root.findViewById<TextView>(R.id.left_count).text = progress
    }

    /**
     * Recolours both the count and the caption and replaces the caption with the failed status
     * text; the count keeps whatever showProgress last set.
     */
    fun showProgressFailed() {
        val color = ContextCompat.getColor(context, R.color.wrong)
        root.findViewById<TextView>(R.id.left_count).setTextColor(color)
        root.findViewById<TextView>(R.id.left_text).setTextColor(color)
        root.findViewById<TextView>(R.id.left_text).text = string(context, R.string.myteam_failed_course_status_text)
    }

    /**
     * Mirror of showProgressFailed with the correct colour and the passed status text, so
     * whichever is called last decides the look.
     */
    fun showProgressSuccess() {
        val color = ContextCompat.getColor(context, R.color.correct)
        root.findViewById<TextView>(R.id.left_count).setTextColor(color)
        root.findViewById<TextView>(R.id.left_text).setTextColor(color)
        root.findViewById<TextView>(R.id.left_text).text = string(context, R.string.myteam_passed_course_status_text)
    }

    fun setImage(image: Image) {
        root.findViewById<ElberexImageComponentView>(R.id.image).apply {
            // The placeholder is assigned before setImage runs, and the view is made visible only
            // after both.
            placeholder = ContextCompat.getDrawable(this@ProgramTestAnswersView.context, R.drawable.ic_stub_material_component)
            setImage(image)
            visibility = View.VISIBLE
        }
    }

    fun setAttempts(attempts: String, attemptsText: String) {
        root.findViewById<TextView>(R.id.right_count).text = attempts
        root.findViewById<TextView>(R.id.right_text).text = attemptsText
    }

    fun setTime(time: String) {
        root.findViewById<TextView>(R.id.center_count).text = time
        root.findViewById<TextView>(R.id.center_count).visibility = View.VISIBLE
        root.findViewById<TextView>(R.id.center_text).text = context.getString(R.string.myteam_time_text)
        root.findViewById<TextView>(R.id.center_text).visibility = View.VISIBLE
        // Time and image compete for the header: showing the time hides the image, so a later
        // setImage makes the image visible again.
        root.findViewById<ElberexImageComponentView>(R.id.image).visibility = View.GONE
    }

    /**
     * Shown as a long-length notice anchored to root.
     */
    fun showNoNetworkToast() { Notifier.notify(root, R.string.common_internet_connect_error_alert_text, Notifier.Length.LONG) }

    fun showDate(date: String) {
        root.findViewById<TextView>(R.id.last_active_date).text = date
        root.findViewById<TextView>(R.id.last_active_date).visibility = View.VISIBLE
    }

    fun showFab() { root.findViewById<FloatingActionButton>(R.id.actions).show() }

    fun hideFab() { root.findViewById<FloatingActionButton>(R.id.actions).hide() }
}
