/*
 * Renders the email-or-phone verification screen as a list inside the screen_verification layout.
 * It forwards toolbar back presses, send clicks and adapter item clicks to the presenter. The
 * presenter drives it through toasts, send-button enabling, the step progress bar and the
 * skip-verification dialog.
 */
package com.elberex.authorization.screens.verification.email_or_phone

import android.view.View

import com.elberex.authorization.R
import com.elberex.authorization.screens.verification.VerificationAdapter
import com.elberex.authorization.services.AuthorizationStringProvider
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.services.Notifier
import com.elberex.core.view.DrawableProgressView
import com.elberex.core.view.ElberexButtonView
import com.elberex.screens.android.screen.list.AndroidListView
import com.google.android.material.dialog.MaterialAlertDialogBuilder

import androidx.appcompat.widget.Toolbar

class EmailOrPhoneView : AndroidListView<EmailOrPhonePresenter, VerificationAdapter>() {

    /**
     * Each view is looked up from root on first use, so these are valid only after the layout is
     * bound.
     */
    private val toolBar by lazy {
        root.findViewById<Toolbar>(R.id.toolbar)
    }
    private val sendBtn by lazy {
        root.findViewById<ElberexButtonView>(R.id.send_btn)
    }
    private val progressBar by lazy {
        root.findViewById<DrawableProgressView>(R.id.progress_bar)
    }
    private val version by lazy {
        root.findViewById<View>(R.id.version)
    }

    /**
     * Obtained from the application assembly when the view is constructed, not through the
     * injected constructor.
     */
    private val stringProvider: AuthorizationStringProvider =
        BaseApp.getApplication().assembly.getInstance(AuthorizationStringProvider::class.java)

    override fun bindView(view: View) {
        super.bindView(view)

        with(sendBtn) {
            text = stringProvider.codeText
        }

        root.isFocusableInTouchMode = true
        // The keyboard is hidden before the presenter handles back navigation.
        toolBar.setNavigationOnClickListener {
            hideKeyboard()
            presenter.back()
        }
        sendBtn.setOnClickListener {
            presenter.onSendBtnClick()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.screen_verification
    }

    fun showToastMaxInvalidCode() {
        Notifier.notify(root, R.string.auth_recover_code_limit_5008_error, Notifier.Length.LONG)
    }

    fun showToast(text: String) {
        Notifier.notify(root, text, Notifier.Length.LONG)
    }

    override fun createAdapter(): VerificationAdapter? {
        // The presenter is passed as the click listener, so item clicks in the list reach it
        // directly.
        return VerificationAdapter(presenter as OnComponentClickListener)
    }

    fun setData(data: List<ComponentData>) {
        adapter.setItems(data)
    }

    fun showNetworkError() {
        Notifier.notify(root, R.string.common_internet_connect_error_alert_text, Notifier.Length.LONG)
    }

    fun disableSendBtn() {
        sendBtn.isEnabled = false
    }

    fun enableSendBtn() {
        sendBtn.isEnabled = true
    }

    fun setProgress(progress: Int, maxProgress: Int) {
        progressBar.run {
            setMax(maxProgress)
            setProgress(progress)
            animate()
        }
    }

    /**
     * Only "email" and "phone" get a message; any other type shows the title and buttons alone.
     * Accept hides the keyboard and then runs onAccept, while cancel only dismisses.
     */
    fun showSkipDialog(type: String, onAccept: () -> Unit) {
        val dialog = MaterialAlertDialogBuilder(context)
        dialog.setPositiveButton(R.string.auth_info_email_skip_verification_button_text) { _, _ ->
            hideKeyboard()
            onAccept.invoke()
        }
        dialog.setNegativeButton(android.R.string.cancel) { dialog, _ -> dialog.dismiss() }
        dialog.setTitle(R.string.auth_info_email_skip_verification_title_text)

        when (type) {
            "email" -> dialog.setMessage(R.string.auth_verif_email_ok_btn_hint_text)
            "phone" -> dialog.setMessage(R.string.auth_skip_verif_phone_hint)
        }

        val dialogShow = dialog.show()

        // The width is the smaller of the screen width and the dimension. For example, a 720px
        // screen with an 840px dimension gives 720.
        val width = dialogShow.context.resources.displayMetrics.widthPixels.coerceAtMost(
            dialogShow.context.resources.getDimensionPixelSize(R.dimen.auth_email_dialog_width)
        )

        // The layout is set on the shown dialog's window. Height keeps the window's current value,
        // or 0 when the window or its attributes are null.
        dialogShow.window?.setLayout(width, dialogShow.window?.attributes?.height ?: 0)
    }

}
