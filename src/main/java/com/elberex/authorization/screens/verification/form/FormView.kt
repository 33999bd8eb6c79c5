/*
 * Android list view for the form. Child views are looked up lazily from `root`, so they resolve
 * only once `bindView` has run. The toolbar and send button call back into the presenter. The
 * adapter receives the presenter as its click listener, so row clicks and input updates reach
 * `onComponentClick`. All other methods are display commands that the presenter calls with its
 * current state.
 */
package com.elberex.authorization.screens.verification.form

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.elberex.authorization.R
import com.elberex.authorization.screens.verification.VerificationAdapter
import com.elberex.authorization.services.AuthorizationStringProvider
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.services.Notifier
import com.elberex.core.view.DrawableProgressView
import com.elberex.core.view.ElberexButtonView
import com.elberex.screens.android.screen.list.AndroidListView

class FormView : AndroidListView<FormPresenter, VerificationAdapter>() {

    /**
     * Lazy lookup, so none of these views may be touched before `root` is bound.
     */
    private val progressBar: DrawableProgressView by lazy {
        root.findViewById(R.id.progress_bar)
    }

    private val sendBtn: ElberexButtonView by lazy {
        root.findViewById(R.id.send_btn)
    }

    private val toolBar: Toolbar by lazy {
        root.findViewById(R.id.toolbar)
    }

    private val version: View by lazy {
        root.findViewById(R.id.version)
    }

    private val stringProvider =
        BaseApp.getApplication().getAssembly().getInstance(AuthorizationStringProvider::class.java)

    override fun bindView(view: View) {
        super.bindView(view)
        root.isFocusableInTouchMode = true
        toolBar.setNavigationOnClickListener { presenter.back() }
        sendBtn.text = stringProvider.getContinueText()
        // The button does not check the form itself. Whether it can be pressed depends on
        // `verifyFormFields` in the presenter.
        sendBtn.setOnClickListener { presenter.onSendBtnClick() }
    }

    fun disableSendBtn() {
        sendBtn.isEnabled = false
    }

    fun enableSendBtn() {
        sendBtn.isEnabled = true
    }

    override fun getLayoutId(): Int {
        return R.layout.screen_verification
    }

    override fun setTitle(title: String) {
        // The title view is looked up on every call rather than cached like the other views.
        root.findViewById<TextView>(R.id.title).text = title
    }

    fun setData(data: List<ComponentData>) {
        adapter.setItems(data)
    }

    fun showInputError() {
        Notifier.notify(root, R.string.common_input_data_validation_1007_error, Notifier.Length.LONG)
    }

    fun showNetworkError() {
        Notifier.notify(root, R.string.common_internet_connect_error_alert_text, Notifier.Length.LONG)
    }

    fun setProgress(progress: Int, maxProgress: Int) {
        progressBar.setMax(maxProgress)
        progressBar.setProgress(progress)
    }

    override fun createAdapter(): VerificationAdapter {
        // The presenter is passed in as the OnComponentClickListener that receives the "click" and
        // "update" events.
        return VerificationAdapter(presenter)
    }

    fun scrollToPosition(adapterPosition: Int) {
        // Expects an adapter position, such as the smallest error position the presenter finds.
        recyclerView.scrollToPosition(adapterPosition)
    }
}
