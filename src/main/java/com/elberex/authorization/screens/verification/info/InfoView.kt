/*
 * Android list view for the verification screen. It finds its widgets lazily in the inflated root,
 * builds a VerificationInfoAdapter tied to scroll-down pagination, and sends toolbar and button
 * clicks to the presenter. It also gives the presenter methods to replace or append items, show
 * notices, toggle the send button, update progress and scroll.
 */
package com.elberex.authorization.screens.verification.info

import android.view.View
import androidx.appcompat.widget.Toolbar
import com.elberex.authorization.R
import com.elberex.authorization.screens.verification.VerificationAdapter
import com.elberex.authorization.screens.verification.VerificationInfoAdapter
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.services.Notifier
import com.elberex.core.services.OnRequestPageListener
import com.elberex.core.services.ScrollDownPagination
import com.elberex.core.string
import com.elberex.core.view.DrawableProgressView
import com.elberex.core.view.ElberexButtonView
import com.elberex.screens.android.screen.list.AndroidListView
import com.elberex.screens.android.view.ToolbarController

class InfoView : AndroidListView<InfoPresenter, VerificationAdapter>() {

    /**
     * Lazy lookups need root to be inflated, so these widgets must not be used before bindView.
     */
    private val progressBar by lazy {
        root.findViewById<DrawableProgressView>(R.id.progress_bar)
    }

    private val sendBtn by lazy {
        root.findViewById<ElberexButtonView>(R.id.send_btn)
    }

    private val toolBar by lazy {
        root.findViewById<Toolbar>(R.id.toolbar)
    }

    private val version by lazy {
        root.findViewById<View>(R.id.version)
    }

    /**
     * The presenter must implement OnRequestPageListener, or the first access throws
     * ClassCastException.
     */
    private val scrollDownPagination by lazy {
        ScrollDownPagination(presenter as OnRequestPageListener)
    }

    /**
     * Taken from the application's assembly when the view is constructed, not when it is bound.
     */
    private val toolbarController: ToolbarController =
        BaseApp.getApplication().assembly.getInstance(ToolbarController::class.java)

    override fun bindView(view: View) {
        super.bindView(view)
        // Focusable in touch mode so the root can take focus away from input fields.
        root.isFocusableInTouchMode = true
        toolBar.setNavigationOnClickListener {
            presenter.back()
        }

        sendBtn.setOnClickListener {
            presenter.onSendBtnClick()
        }

        toolbarController.setBackIconToClose()

        sendBtn.text = context.string(R.string.auth_info_user_next_button)
    }

    override fun getLayoutId(): Int = R.layout.screen_verification

    fun showToast(text: String) {
        Notifier.notify(root, text, Notifier.Length.LONG)
    }

    override fun createAdapter(): VerificationInfoAdapter {
        // The presenter also has to implement OnComponentClickListener for this cast to succeed.
        return VerificationInfoAdapter(scrollDownPagination, presenter as OnComponentClickListener)
    }

    /**
     * setData replaces the adapter's items, while addData appends to them.
     */
    fun setData(data: List<ComponentData>) {
        adapter.setItems(data)
    }

    fun addData(data: List<ComponentData>) {
        adapter.addItems(data)
    }

    fun resetPagination() {
        // Reset comes before onScrollIsDown, so the scroll-down trigger runs on cleared pagination
        // state.
        scrollDownPagination.reset()
        scrollDownPagination.onScrollIsDown()
    }

    fun showToastSelectAbove(text: String) {
        // The alert text is a format string, and text fills its placeholder.
        Notifier.notify(
            root, String.format(
                context.getString(R.string.common_choose_value_of_s_alert),
                text
            ), Notifier.Length.LONG
        )
    }

    fun showNetworkError() {
        Notifier.notify(
            root,
            R.string.common_internet_connect_error_alert_text,
            Notifier.Length.LONG
        )
    }

    fun disableSendBtn() {
        sendBtn.isEnabled = false
    }

    fun enableSendBtn() {
        sendBtn.isEnabled = true
    }

    fun setProgress(progress: Int, maxProgress: Int) {
        // The max is set before the progress, so the value is measured against the new range, for
        // example 3 of 4.
        progressBar.setMax(maxProgress)
        progressBar.setProgress(progress)
    }

    fun showInvalidFieldError() {
        Notifier.notify(root, R.string.common_input_data_validation_1007_error, Notifier.Length.LONG)
    }

    fun scrollToPosition(adapterPosition: Int) {
        recyclerView.scrollToPosition(adapterPosition)
    }
}
