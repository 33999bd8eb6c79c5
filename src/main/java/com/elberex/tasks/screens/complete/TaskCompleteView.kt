/*
 * Binds the completion layout's title, subtitle, two buttons and warning image. It exposes setters
 * that the presenter calls to switch between the success and limit-reached states. Widgets are
 * looked up lazily from the root, so they resolve on first use after the layout exists. bindView
 * wires both buttons to presenter handlers and sets the warning drawable up front. Each time the
 * screen is shown, the toolbar's back icon becomes a close icon.
 */
package com.elberex.tasks.screens.complete

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.elberex.core.utils.DeepLinkHandler
import com.elberex.core.view.ElberexButtonView
import com.elberex.screens.android.screen.base.AndroidView
import com.elberex.screens.android.view.ToolbarController
import com.elberex.tasks.R
import javax.inject.Inject

class TaskCompleteView @Inject constructor(
    private val toolbarController: ToolbarController,
    private val deepLinkHandler: DeepLinkHandler
) :
    AndroidView<TaskCompletePresenter>() {

    private val titleText by lazy { root.findViewById<TextView>(R.id.title_text) }

    private val subtitleText by lazy { root.findViewById<TextView>(R.id.subtitle_text) }

    private val allTasksBtn by lazy { root.findViewById<ElberexButtonView>(R.id.all_tasks_btn) }

    private val retryBtn by lazy { root.findViewById<ElberexButtonView>(R.id.retry_btn) }

    private val warnImage by lazy { root.findViewById<ImageView>(R.id.warn_image) }

    override fun bindView(view: View) {
        allTasksBtn.setOnClickListener { presenter.onAllTasksBtnClick() }
        retryBtn.setOnClickListener { presenter.onRetryBtnClick() }
        // The drawable is set at bind time, whatever the state. Whether it is visible is left to
        // showWarnImage.
        warnImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_success_bg_secondary))
    }

    override fun showed() {
        super.showed()
        toolbarController.setBackIconToClose()
    }

    override fun getLayoutId() = R.layout.screen_task_complete

    fun setTitleText(text: String) {
        titleText.text = text
    }

    fun setSubTitleText(subTitle: String) {
        subtitleText.text = subTitle
    }

    fun hideRetryBtn() {
        // GONE, unlike INVISIBLE, also frees the button's space in the layout.
        retryBtn.visibility = View.GONE
    }

    fun showWarnImage() {
        warnImage.visibility = View.VISIBLE
    }
}
