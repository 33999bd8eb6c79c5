/*
 * Android side of password recovery: it looks up the title, subtitle, input, toolbar and send
 * button in the screen_restore_password layout and forwards back clicks, send clicks and text
 * edits to the presenter. The presenter calls back into it to switch hints, toggle the send button
 * and show toasts. Widgets are found lazily, so each is looked up in root on first use.
 */
package com.elberex.authorization.screens.restore.restore_password

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.elberex.authorization.R
import com.elberex.commonresources.clearable
import com.elberex.commonresources.views.elberex_edit_text.ElberexEditText
import com.elberex.core.services.Notifier
import com.elberex.core.view.ElberexButtonView
import com.elberex.screens.android.screen.base.AndroidView

class RestorePasswordView : AndroidView<RestorePasswordPresenter>() {

    private val title by lazy { root.findViewById<TextView>(R.id.title) }
    private val subtitle by lazy { root.findViewById<TextView>(R.id.subtitle) }
    private val commonInput by lazy { root.findViewById<ElberexEditText>(R.id.restore_input) }
    private val backBtn by lazy { root.findViewById<Toolbar>(R.id.toolbar) }
    private val sendButton by lazy { root.findViewById<ElberexButtonView>(R.id.send_button) }

    /**
     * Reports every text change to the presenter, which enables the send button only for non-empty
     * text.
     */
    private val inputEmptyTextWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable) = Unit
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) = Unit
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) =
                presenter.onInputCheckEmpty(s.toString())
    }

    override fun getLayoutId(): Int = R.layout.screen_restore_password

    override fun bindView(view: View) {
        backBtn.setNavigationOnClickListener {
            presenter.onBackClick()
        }

        commonInput.addTextChangedListener(inputEmptyTextWatcher)
        commonInput.clearable()

        sendButton.setOnClickListener {
            // The text is trimmed before the presenter validates it.
            presenter.onSendClick(
                    commonInput.getText().toString().trim()
            )
        }
        // The button starts disabled until the watcher reports non-empty text.
        disableSendButton()
    }

    override fun showed() {
        super.showed()
        root.requestFocus()
    }

    fun showToast(text: String) {
        Notifier.notify(root, text, Notifier.Length.LONG)
    }

    fun showCodeAlreadySentToast() {
        Notifier.notify(root, R.string.auth_recover_get_new_code_error_text, Notifier.Length.LONG)
    }

    fun enableSendButton() {
        sendButton.setEnabled(true)
    }

    fun disableSendButton() {
        sendButton.setEnabled(false)
    }

    /**
     * Returned untrimmed; the presenter saves this raw text when the screen hides.
     */
    fun getInputText() = commonInput.getText().toString()

    fun setInputText(inputText: String) = commonInput.setText(inputText)

    /**
     * With isOnlyEmail true, the email-only hint and subtitle are shown; with false, the
     * phone-or-email hint is shown. The title and button visibility are set the same way in both
     * cases.
     */
    fun setRecoveryPasswordFields(isOnlyEmail: Boolean) {

        title.setText(R.string.auth_recovery_pass_screen_title_text)
        when (isOnlyEmail) {
            true ->  {
                commonInput.setHint(context.getString(R.string.auth_info_email_screen_title_text))
                subtitle.setText(R.string.auth_recover_enter_email_hint_text)
            }
            false -> {
                commonInput.setHint(context.getString(R.string.auth_enter_phone_or_email_title_text))
                subtitle.setText(R.string.auth_recover_enter_phone_hint_text)
            }
        }
        sendButton.setVisibility(View.VISIBLE)
    }
}
