/*
 * Renders the registration screen, a login field plus a register button, and forwards user actions
 * to RegistrationPresenter. bindView wires up three things: the button click, the toolbar back
 * navigation and a text watcher that asks the presenter to re-check the button on every edit. The
 * presenter answers through setButtonEnabled or setButtonDisabled, and reports results through
 * showToast or showSettingsError. Views are looked up lazily from root, so they are first resolved
 * inside bindView.
 */
package com.elberex.authorization.screens.registration_screen

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import com.elberex.authorization.R
import com.elberex.commonresources.clearable
import com.elberex.commonresources.views.elberex_edit_text.ElberexEditText
import com.elberex.core.services.Notifier
import com.elberex.core.view.ElberexButtonView
import com.elberex.screens.android.screen.base.AndroidView
import com.google.android.material.dialog.MaterialAlertDialogBuilder

class RegistrationView : AndroidView<RegistrationPresenter>() {

    /**
     * Lazy lookup defers findViewById until root exists; reading either field before the layout is
     * inflated would fail.
     */
    private val login: ElberexEditText by lazy { root.findViewById(R.id.login) }
    private val register: ElberexButtonView by lazy { root.findViewById(R.id.register) }

    override fun getLayoutId() = R.layout.screen_frame_registration

    override fun bindView(view: View) {
        register.setOnClickListener {
            hideKeyboard()
            // The keyboard is hidden first, then the presenter receives the current login text as
            // a plain String.
            presenter.onButtonClick(login.getText().toString())
        }
        val toolbar = view.findViewById<Toolbar>(com.elberex.core.R.id.toolbar)
        toolbar.setNavigationOnClickListener {
            presenter.back()
        }
        // Every change to the field, typed or programmatic, now reaches checkLoginButton through
        // this watcher.
        login.addTextChangedListener(registerButtonTextWatcher)
        login.clearable()
    }

    /**
     * Maps the keyboard's Done action to a click on register, so it follows the same path as a
     * tap; it returns true only for Done, which consumes that event.
     */
    private val doneActionListener: TextView.OnEditorActionListener =
        TextView.OnEditorActionListener { _, id, _ ->
            when (id) {
                EditorInfo.IME_ACTION_DONE -> {
                    register.performClick()
                    true
                }
                else -> false
            }
        }

    private val registerButtonTextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            //not use
        }

        // Reads the field again rather than using s; the presenter decides whether the button is
        // enabled and calls back into this view.
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            presenter.checkLoginButton(login.getText().toString())
        }

        override fun afterTextChanged(s: Editable) {
            //not use
        }
    }

    fun setButtonDisabled() {
        register.isEnabled = false
    }

    fun setButtonEnabled() {
        register.isEnabled = true
    }

    fun showToast(text: String) {
        Notifier.notify(root, text, length = Notifier.Length.LONG)
    }

    /**
     * Builds a modal with a single OK button that only dismisses it; nothing is reported back to
     * the presenter.
     */
    fun showSettingsError() {
        MaterialAlertDialogBuilder(context).apply {
            setMessage(R.string.auth_alert_msg_if_old_backend)
            setPositiveButton(android.R.string.ok) { dialog, _ ->
                dialog.dismiss()
            }
            show()
        }
    }

    /**
     * The keyboard is hidden before the base class handles the hide.
     */
    override fun hided() {
        hideKeyboard()
        super.hided()
    }
}
