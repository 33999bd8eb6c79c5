/*
 * Shows the verification screen as a list of ComponentData rows with a send button, a toolbar and
 * a progress indicator. The navigation click and the send click are passed to the presenter. The
 * presenter drives the view back through these methods: it fills or refreshes rows, toggles the
 * button, moves the progress bar and shows messages. The lazy view fields are looked up from root
 * on first use, so they should only be touched once the layout is bound.
 */
package com.elberex.authorization.screens.verification.password

import android.view.View
import androidx.appcompat.widget.Toolbar
import com.elberex.authorization.R
import com.elberex.authorization.screens.verification.VerificationAdapter
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.services.Notifier
import com.elberex.core.services.Notifier.Length
import com.elberex.core.string
import com.elberex.core.view.DrawableProgressView
import com.elberex.core.view.ElberexButtonView
import com.elberex.screens.android.screen.list.AndroidListView
import com.elberex.screens.android.view.ToolbarController

class PasswordView : AndroidListView<PasswordPresenter, VerificationAdapter>() {

    private val progressBar: DrawableProgressView by lazy {
        root.findViewById(R.id.progress_bar)
    }

    private val sendBtn: ElberexButtonView by lazy {
        root.findViewById(R.id.send_btn)
    }

    private val toolBar: Toolbar by lazy {
        root.findViewById(R.id.toolbar)
    }

    @Suppress("UNUSED")
    private val version: View by lazy {
        root.findViewById(R.id.version)
    }

    /**
     * Fetched from the application's assembly when the view object is created, not when it is
     * bound.
     */
    private val toolbarController =
        BaseApp.getApplication()
            .assembly
            .getInstance(ToolbarController::class.java)

    override fun getLayoutId(): Int = R.layout.screen_verification

    override fun createAdapter() = VerificationAdapter(presenter)

    override fun bindView(view: View) {
        super.bindView(view)

        with(root) {
            isFocusableInTouchMode = true
        }

        // Both toolbar navigation and the close icon set below lead to presenter.back().
        toolBar.setNavigationOnClickListener { presenter.back() }

        sendBtn.setOnClickListener {
            presenter.onSendBtnClick()
        }

        toolbarController.setBackIconToClose()

        sendBtn.text = context.string(R.string.auth_info_user_next_button)
    }

    fun showToast(text: String) {
        Notifier.notify(root, text, Length.LONG)
    }

    /**
     * Replaces the adapter's whole item list with the given components.
     */
    fun setData(data: List<@JvmSuppressWildcards ComponentData>) {
        (adapter as VerificationAdapter).setItems(data)
    }

    fun showNetworkError() {
        Notifier.notify(root, R.string.common_internet_connect_error_alert_text, Length.LONG)
    }

    fun disableSendBtn() {
        sendBtn.isEnabled = false
    }

    fun enableSendBtn() {
        sendBtn.isEnabled = true
    }

    /**
     * The maximum is set before the value so the value is applied against the new range; for
     * example, (3, 5) shows three of five steps.
     */
    fun setProgress(progress: Int, maxProgress: Int) {
        progressBar.setMax(maxProgress)
        progressBar.setProgress(progress)
    }

    /**
     * The keyboard is hidden before the base class runs its own hide handling.
     */
    override fun hided() {
        hideKeyboard()
        super.hided()
    }


    /**
     * Redraws only the row for this item instead of rebinding the entire list.
     */
    fun refreshComponent(item: ComponentData) {
        adapter.notifyItemChanged(item)
    }
}
