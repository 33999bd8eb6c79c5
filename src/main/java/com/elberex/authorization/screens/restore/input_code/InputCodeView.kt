/*
 * Runs the password-restore code entry screen. Clicks and a text watcher pass user actions to
 * InputCodePresenter, and the presenter calls back into this view to show the resend countdown,
 * enable or disable resend, set up email or phone prompts, and post notifications. The watcher
 * submits the code on its own once the input length equals codeLength, and the isCodeSend flag
 * stops one entry from being sent twice. bindView registers a keyboard-visibility listener and
 * destroy unregisters it; while the keyboard is open, the resend button and version view are
 * hidden. Each view is looked up from root the first time it is used.
 */
package com.elberex.authorization.screens.restore.input_code

import android.annotation.SuppressLint
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.core.widget.TextViewCompat

import com.elberex.authorization.R
import com.elberex.commonresources.clearable
import com.elberex.commonresources.views.elberex_edit_text.ElberexEditText
import com.elberex.core.services.Notifier
import com.elberex.core.view.ElberexButtonView
import com.elberex.screens.android.screen.base.AndroidView

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener
import net.yslibrary.android.keyboardvisibilityevent.Unregistrar

class InputCodeView : AndroidView<InputCodePresenter>(),
    KeyboardVisibilityEventListener {

    companion object {
        /**
         * This value lives in the companion, so every instance shares it. With the value 4, the
         * fourth typed character triggers sending.
         */
        private var _codeLength: Int = 4
        val codeLength get() = _codeLength
    }

    private val title: TextView by lazy { root.findViewById<TextView>(R.id.title) }
    private val subtitle: TextView by lazy { root.findViewById<TextView>(R.id.subtitle) }
    private val commonInput: ElberexEditText by lazy { root.findViewById<ElberexEditText>(R.id.restore_input) }
    private val resendButton: TextView by lazy { root.findViewById<TextView>(R.id.resend_button) }
    private val version: View by lazy { root.findViewById<View>(R.id.version) }
    private val backBtn: Toolbar by lazy { root.findViewById<Toolbar>(R.id.toolbar) }
    private val sendButton: ElberexButtonView by lazy { root.findViewById<ElberexButtonView>(R.id.send_button) }
    /**
     * This handle lets bindView drop an earlier registration before it registers again, and lets
     * destroy release it.
     */
    private var keyboardVisibilityEventListener: Unregistrar? = null

    override fun getLayoutId(): Int = R.layout.screen_restore_password

    @SuppressLint("SetTextI18n")
    override fun bindView(view: View) {

        backBtn.setNavigationOnClickListener { presenter.onBackClick() }

        // The same watcher object is added again in showCodeInput and in both setCodeFrom*Fields
        // methods; each removes it first, so one text change gives one callback.
        commonInput.removeTextChangedListener(inputEqualsTextWatcher)
        commonInput.addTextChangedListener(inputEqualsTextWatcher)

        commonInput.clearable()

        resendButton.setOnClickListener {
            presenter.onResendCodeClick()
        }

        resendButton.visibility = View.VISIBLE

        sendButton.setOnClickListener {
            presenter.onSendClick(commonInput.getText().toString())
        }

        // Unregistering first stops repeated bindView calls from leaving several listeners that
        // all react to the keyboard.
        keyboardVisibilityEventListener?.unregister()
        keyboardVisibilityEventListener = KeyboardVisibilityEvent.registerEventListener(activity, this)
    }

    override fun onVisibilityChanged(isOpen: Boolean) {
        // The resend button becomes INVISIBLE, so it keeps its space, while version becomes GONE
        // and frees its space.
        if (isOpen) {
            resendButton.visibility = View.INVISIBLE

            version.visibility = View.GONE
        } else {
            resendButton.visibility = View.VISIBLE

            version.visibility = View.VISIBLE
        }
    }

    fun showCodeInput(withAnimation: Boolean) {
        if (withAnimation) {
            fadeIn(resendButton)
        } else {
            resendButton.visibility = View.VISIBLE
        }

        commonInput.removeTextChangedListener(inputEqualsTextWatcher)
        commonInput.addTextChangedListener(inputEqualsTextWatcher)

        // Setting the text to its own value fires the watcher with the current contents. A
        // full-length code is then submitted if isCodeSend is false. If the flag is true, the call
        // only resets the flag.
        commonInput.setText(commonInput.getText().toString())

        sendButton.setOnClickListener {
            presenter.onSendClick(commonInput.getText().toString())
        }
    }

    fun updateResendTime(seconds: Long) {
        // The seconds value is passed as the format argument of the countdown string.
        resendButton.text = context.getString(R.string.auth_info_phone_newcode_after_time_hint_text, seconds)
    }

    fun enableResendButton() {
        resendButton.isEnabled = true
        resendButton.setText(R.string.auth_recover_get_new_code_button)
        resendButton.isClickable = true
        // The text style switches between TextSecondary here and Caption in disableResendButton,
        // which marks the two states.
        TextViewCompat.setTextAppearance(resendButton, R.style.TextSecondary)
    }

    fun disableResendButton() {
        resendButton.isEnabled = false
        resendButton.isClickable = false
        TextViewCompat.setTextAppearance(resendButton, R.style.Caption)
    }

    fun showToast(text: String) {
        Notifier.notify(root, text, Notifier.Length.LONG)
    }

    fun showToastMaxInvalidCode() {
        Notifier.notify(root, R.string.auth_recover_code_limit_5008_error, Notifier.Length.LONG)
    }

    fun showCodeAlreadySentToast() {
        Notifier.notify(root, R.string.auth_recover_get_new_code_error_text, Notifier.Length.LONG)
    }

    @SuppressLint("SetTextI18n")
    fun setCodeFromEmailFields(email: String) {
        title.setText(R.string.auth_info_email_message_code_screen_title_text)
        subtitle.text = context.getString(R.string.auth_recover_pass_code_send_to_hint_text, email)
        // If the watcher is already attached, clearing the text fires it with length 0, which
        // resets isCodeSend to false before the next entry.
        commonInput.setText("")
        commonInput.removeTextChangedListener(inputEqualsTextWatcher)
        commonInput.addTextChangedListener(inputEqualsTextWatcher)
        commonInput.setHint(context.getString(R.string.auth_info_email_code_placeholder_text))
        // The send button is hidden, so on these prompts the code is submitted only by the
        // watcher.
        sendButton.visibility = View.INVISIBLE
    }

    @SuppressLint("SetTextI18n")
    fun setCodeFromPhoneFields(phone: String) {
        title.setText(R.string.auth_info_phone_message_code_screen_title_text)
        subtitle.text = context.getString(R.string.auth_recover_pass_code_send_to_hint_text, phone)
        commonInput.setText("")
        commonInput.removeTextChangedListener(inputEqualsTextWatcher)
        commonInput.addTextChangedListener(inputEqualsTextWatcher)
        commonInput.setHint(context.getString(R.string.auth_info_email_code_placeholder_text))
        sendButton.visibility = View.INVISIBLE
    }

    private var isCodeSend: Boolean = false

    // Sends the code automatically once the input reaches the expected length
    private val inputEqualsTextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Example with codeLength 4: typing "123" leaves the flag false, and typing "4"
                // sends "1234" and sets the flag. Deleting back to "123" clears the flag, so
                // completing four characters again sends again.
                if (s.length == codeLength && !isCodeSend) {
                    hideKeyboard()
                    presenter.sendCode(s.toString())
                    isCodeSend = true
                } else {
                    isCodeSend = false
                }
            }

            override fun afterTextChanged(s: Editable) {}
        }

    override fun showed() {
        super.showed()
        root.requestFocus()
    }

    override fun destroy() {
        super.destroy()
        // This releases the listener registered in bindView, which holds this view through the
        // activity and would otherwise keep receiving keyboard events.
        keyboardVisibilityEventListener?.unregister()
    }
}
