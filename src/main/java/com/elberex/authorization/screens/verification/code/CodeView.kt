/*
 * Shows the verification-code step as a list screen, inflating screen_verification and rendering
 * presenter-supplied component rows through a VerificationAdapter. bindView wires the toolbar back
 * arrow and the resend control to the presenter, shows the resend control and hides the send
 * button. After that the presenter drives the screen: it updates the resend countdown text,
 * enables or disables resend, sets the progress bar, posts notices and opens a skip confirmation
 * dialog. Child views are looked up lazily from root, so root must already exist when any of them
 * is first touched.
 */
package com.elberex.authorization.screens.verification.code

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.widget.TextViewCompat
import com.elberex.authorization.R
import com.elberex.authorization.screens.verification.VerificationAdapter
import com.elberex.core.data.ComponentData
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.services.Notifier
import com.elberex.core.view.DrawableProgressView
import com.elberex.core.view.ElberexButtonView
import com.elberex.screens.android.screen.list.AndroidListView
import com.google.android.material.dialog.MaterialAlertDialogBuilder

class CodeView : AndroidListView<CodePresenter, VerificationAdapter>() {

    companion object {
        /**
         * The code length is readable from anywhere but can only be assigned inside CodeView, and
         * starts at 4.
         */
        var codeLength: Int = 4
            private set
    }

    private val progressBar: DrawableProgressView by lazy { root.findViewById(R.id.progress_bar) }
    private val sendBtn: ElberexButtonView by lazy { root.findViewById(R.id.send_btn) }
    private val resendButton: TextView by lazy { root.findViewById(R.id.resend_button) }
    private val toolBar: Toolbar by lazy { root.findViewById(R.id.toolbar) }
    private val version: View by lazy { root.findViewById(R.id.version) }

    override fun getLayoutId(): Int {
        return R.layout.screen_verification
    }

    override fun bindView(view: View) {
        super.bindView(view)
        // Lets the root view take focus while the device is in touch mode.
        root.isFocusableInTouchMode = true
        toolBar.navigationIcon = ContextCompat.getDrawable(context, R.drawable.ic_arrow_back)
        toolBar.setNavigationOnClickListener {
            presenter.back()
        }
        resendButton.setOnClickListener { presenter.onReSendBtnClick() }
        resendButton.visibility = View.VISIBLE
        sendBtn.visibility = View.GONE
    }

    fun showToastMaxInvalidCode() {
        Notifier.notify(
            root,
            R.string.auth_recover_code_limit_5008_error,
            Notifier.Length.LONG
        )
    }

    fun showToast(text: String) {
        Notifier.notify(
            root,
            text,
            Notifier.Length.LONG
        )
    }

    override fun createAdapter(): VerificationAdapter {
        // The presenter must also implement OnComponentClickListener, or this cast throws when the
        // adapter is created.
        return VerificationAdapter(presenter as OnComponentClickListener)
    }

    fun updateResendTime(seconds: Long) {
        // The seconds value fills the string's format argument, so a value of 30 shows the hint
        // built around 30.
        resendButton.text = context.getString(
            R.string.auth_info_phone_newcode_after_time_hint_text,
            seconds
        )
    }

    fun enableResendButton() {
        resendButton.isEnabled = true
        // Replaces any countdown text with the fixed get-new-code label.
        resendButton.setText(R.string.auth_recover_get_new_code_button)
        resendButton.isClickable = true
        TextViewCompat.setTextAppearance(resendButton, R.style.TextSecondary)
    }

    /**
     * Leaves the current text untouched, so a countdown set by updateResendTime stays visible
     * while the control is disabled and dimmed by the Caption style.
     */
    fun disableResendButton() {
        resendButton.isEnabled = false
        resendButton.isClickable = false
        TextViewCompat.setTextAppearance(resendButton, R.style.Caption)
    }

    fun setData(data: List<ComponentData>) {
        adapter.setItems(data)
    }

    fun showNetworkError() {
        Notifier.notify(
            root,
            R.string.common_internet_connect_error_alert_text,
            Notifier.Length.LONG
        )
    }


    /**
     * Only "phone" and "email" pick a message; any other type shows the title with no message. The
     * positive button hides the keyboard before running onAccept, and cancel only dismisses.
     */
    fun showSkipDialog(type: String, onAccept: () -> Unit) {

        val builder = MaterialAlertDialogBuilder(context)

        builder.setPositiveButton(R.string.auth_info_email_skip_verification_button_text) { _, _ ->
            hideKeyboard()
            onAccept()
        }
        builder.setNegativeButton(android.R.string.cancel) { dialogInterface, _ ->
            dialogInterface.dismiss()
        }

        builder.setTitle(R.string.auth_info_email_skip_verification_title_text)
        when (type) {
            "phone" -> builder.setMessage(R.string.auth_skip_verif_phone_hint)
            "email" -> builder.setMessage(R.string.auth_verif_email_ok_btn_hint_text)
        }

        // The dialog is shown first so that its window exists before it is resized.
        val dialog = builder.show()
        // Dialog width is capped by the screen width
        val width = minOf(
            dialog.context.resources.displayMetrics.widthPixels,
            dialog.context.resources.getDimensionPixelSize(R.dimen.auth_email_dialog_width)
        )

        // Only the width changes and the current height is kept, e.g. a 720px screen with a 900px
        // dimension gives 720px.
        dialog.window?.let { it.setLayout(width, it.attributes.height) }
    }

    fun setProgress(progress: Int, maxProgress: Int) {
        // Sets the maximum before the current value, e.g. (2, 5) shows step two of five.
        progressBar.setMax(maxProgress)
        progressBar.setProgress(progress)
    }

}
