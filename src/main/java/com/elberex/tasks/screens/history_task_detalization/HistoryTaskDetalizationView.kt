/*
 * Shows the detail screen of a finished task as a non-swipeable list of field components, with a
 * header for send date, status, an optional comment and a retry button. The presenter drives it
 * through the public setters and show/hide calls, and it receives the retry click back. The
 * adapter gets the presenter and a tablet flag from the app's dependency assembly. The base list
 * view's empty and non-empty callbacks are forwarded to an optional listener.
 */
package com.elberex.tasks.screens.history_task_detalization

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.elberex.commonresources.views.IndicatorComponentView
import com.elberex.core.OnEmptyStateListener
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.services.Notifier
import com.elberex.core.string
import com.elberex.core.toMarkDown
import com.elberex.core.view.ElberexButtonView
import com.elberex.core.visible
import com.elberex.screens.android.screen.list.AndroidListView
import com.elberex.tasks.R
import com.elberex.tasks.screens.history_task_detalization.adapter.FieldsDetailsAdapter
import com.elberex.tasks.screens.history_task_detalization.adapter.FieldsItemDecoration

class HistoryTaskDetalizationView : AndroidListView<HistoryTaskDetalizationPresenter, FieldsDetailsAdapter>() {
    private var emptyStateListener : OnEmptyStateListener? = null

    override fun isSwipeEnabled(): Boolean = false

    override fun getEmptyViewLayoutId(): Int = R.layout.layout_tasks_empty_nothing_here

    override fun getLayoutId() = R.layout.screen_answers_detalization

    /**
     * Each call adds another divider decoration to the list, so binding the same view twice would
     * stack dividers.
     */
    override fun bindView(view: View?) {
        super.bindView(view)
        againButton.setOnClickListener {
            presenter.onAgainClick()
        }

        list.addItemDecoration(FieldsItemDecoration(context, R.drawable.decorator_list_divider_left_right_padding))
    }

    fun showNoInternetConnectionError() {
        Notifier.notify(
            root, R.string.common_internet_connect_error_alert_text, Notifier.Length.LONG
        )
    }

    fun setData(items: List<ComponentData>) {
        (adapter as FieldsDetailsAdapter).setItems(items)
    }

    /**
     * Looked up lazily from root on first use, so root must already be inflated; bindView is the
     * first place that touches it.
     */
    private val againButton: ElberexButtonView by lazy { root.findViewById(R.id.complete_again_button) }

    fun showAgainButton() {
        againButton.visibility = View.VISIBLE
    }

    fun hideAgainButton() {
        againButton.visibility = View.GONE
    }

    /**
     * The tablet flag is fetched as a named Boolean instance qualified by IsTablet and passed with
     * the presenter to the adapter.
     */
    override fun createAdapter(): FieldsDetailsAdapter {
        return FieldsDetailsAdapter(
            presenter,
            BaseApp.getApplication().assembly.getNamedInstance(Boolean::class.javaObjectType, IsTablet::class.java)
        )
    }

    /**
     * The base class handles its empty view first; a null listener means nobody else is told.
     */
    override fun onEmpty() {
        super.onEmpty()
        emptyStateListener?.onStateChanged(true)
    }

    fun setSendDate(date : String) {
        root.findViewById<TextView>(R.id.date_send).text = date
    }

    /**
     * Text and indicator map status separately: "completed" and any unknown value such as
     * "pending" both show the COMPLETED indicator, but an unknown value gets an empty title.
     */
    fun setStatus(status: String) {
        val textView = root.findViewById<TextView>(R.id.status_text)
        val title: CharSequence = when (status) {
            "failed" -> getContext().string(R.string.common_not_done_status_text)
            "completed" -> getContext().string(R.string.common_done_status_text)
            "checking" -> getContext().string(R.string.common_under_check_text)
            else -> ""
        }
        textView.text = title

        val indicator = root.findViewById<IndicatorComponentView>(R.id.indicator)
        val indicatorStatus: IndicatorComponentView.Status = when (status) {
            "failed" -> IndicatorComponentView.Status.FAILED
            "checking" -> IndicatorComponentView.Status.CHECKING
            else -> IndicatorComponentView.Status.COMPLETED
        }
        indicator.setStatus(indicatorStatus)
    }

    /**
     * Hides the whole root, header and list together, not just the list.
     */
    fun hideContent() {
        root.visibility = View.GONE
    }

    fun showContent() {
        root.visibility = View.VISIBLE
    }

    override fun onNotEmpty() {
        super.onNotEmpty()
        emptyStateListener?.onStateChanged(false)
    }

    /**
     * The string is parsed as a URI and opened with an ACTION_VIEW intent from the hosting
     * activity.
     */
    fun openBrowser(description: String?) {
        activity.startActivity(Intent(Intent.ACTION_VIEW)
            .also {
                it.data = Uri.parse(description)
            })
    }

    /**
     * The comment container is hidden until a comment arrives; the text is rendered through the
     * toMarkDown extension on the TextView.
     */
    fun setComment(comment: String) {
        root.findViewById<LinearLayout>(R.id.comment_container).visible()
        root.findViewById<TextView>(R.id.comment).apply {
            toMarkDown(comment) }
    }
}
