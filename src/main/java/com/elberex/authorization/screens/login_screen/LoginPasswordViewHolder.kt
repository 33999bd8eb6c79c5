/*
 * Binds the login/password form item. It wires the enter, save-password, help, biometric and
 * registration controls to LoginActionsListener. One text watcher on both fields keeps the enter
 * button enabled only while both fields have text. The same watcher shows the biometric button
 * only when the typed login is among the variants stored by onChangeCredentionals and biometrics
 * are allowed. Each show/hide method for the biometric and registration buttons recomputes the
 * shared button_layout, so the container disappears once both buttons are gone. Views are looked
 * up by id each time they are used, not cached.
 */
package com.elberex.authorization.screens.login_screen

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView

import com.elberex.authorization.R
import com.elberex.commonresources.clearable
import com.elberex.commonresources.passwordToggle
import com.elberex.commonresources.views.elberex_edit_text.ElberexEditText
import com.elberex.commonresources.views.elberex_edit_text.HidePasswordOnEmptyListener
import com.elberex.core.data.ComponentData
import com.elberex.core.data.components.ComponentHolder
import com.elberex.core.utils.StringUtils
import com.elberex.core.view.ElberexButtonView

class LoginPasswordViewHolder(itemView: View, loginActionsListener: LoginActionsListener) :
    ComponentHolder(itemView), CredentionalsLoginPassword {

    /**
     * Set by onChangeCredentionals. While it is still null, every edit hides the biometric button.
     */
    private var storedLoginVariants: List<String>? = null
    /**
     * Only true lets the biometric button show; null and false both keep it hidden.
     */
    private var useBiometric: Boolean? = null

    private val hidePasswordOnEmptyListener: HidePasswordOnEmptyListener =
        HidePasswordOnEmptyListener(itemView.findViewById<ElberexEditText>(R.id.password))

    /**
     * Done on the keyboard triggers the enter button's click and returns true to consume the
     * action. Any other action returns false, so it is handled normally.
     */
    private val doneActionListener: TextView.OnEditorActionListener =
        TextView.OnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                itemView.findViewById<ElberexButtonView>(R.id.enter).performClick()
                return@OnEditorActionListener true
            }
            false
        }

    private val enterButtonTextWatcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

        // This runs on each edit of either field, because the same watcher is added to both. For
        // example, login "a" with an empty password disables enter. Typing a password turns it
        // back on.
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            itemView.findViewById<ElberexButtonView>(R.id.enter).isEnabled = !(
                    StringUtils.isEmpty(itemView.findViewById<ElberexEditText>(R.id.login).getText().toString()) || StringUtils.isEmpty(
                        itemView.findViewById<ElberexEditText>(R.id.password).getText().toString()
                    )
                    )

            if (storedLoginVariants != null) {
                // The login text must match a stored variant exactly, using List.contains, and
                // useBiometric must be true.
                if (storedLoginVariants!!.contains(itemView.findViewById<ElberexEditText>(R.id.login).getText().toString()) && useBiometric == true) {
                    showBiometricBtn()
                } else {
                    hideBiometricBtn()
                }
            } else {
                hideBiometricBtn()
            }
        }

        override fun afterTextChanged(s: Editable) {}
    }

    init {
        itemView.findViewById<ElberexButtonView>(R.id.enter).run {
            setOnClickListener {
                // The login, password and save-checkbox values are read at click time, not when
                // the item was bound.
                loginActionsListener.onLoginClick(
                    itemView.findViewById<ElberexEditText>(R.id.login).getText().toString(),
                    itemView.findViewById<ElberexEditText>(R.id.password).getText().toString(),
                    itemView.findViewById<CheckBox>(R.id.save).isChecked
                )
            }
        }
        itemView.findViewById<CheckBox>(R.id.save).run {
            setOnClickListener {
                loginActionsListener.onSavePassClick(isChecked)
            }
        }
        itemView.findViewById<ElberexEditText>(R.id.login).run {
            addTextChangedListener(enterButtonTextWatcher)
            clearable()
        }
        itemView.findViewById<ElberexEditText>(R.id.password).run {
            addTextChangedListener(enterButtonTextWatcher)
            // The password field carries two watchers: the shared enable/biometric watcher and
            // hidePasswordOnEmptyListener.
            addTextChangedListener(hidePasswordOnEmptyListener)
            setOnEditorActionListener(doneActionListener)
            passwordToggle()
        }
        itemView.findViewById<TextView>(R.id.login_help).run {
            setOnClickListener { loginActionsListener.onLoginHelpClick() }
        }
        itemView.findViewById<ElberexButtonView>(R.id.biometric_enter).run {
            setOnClickListener {
                // Only the current login text is passed; the password field is not read.
                loginActionsListener.onBiometricAuthClick(itemView.findViewById<ElberexEditText>(R.id.login).getText().toString())
            }
        }
        itemView.findViewById<ElberexButtonView>(R.id.registration).run {
            setOnClickListener { loginActionsListener.onRegistrationClick() }
        }
    }

    override fun onChangeCredentionals(
        login: String,
        password: String,
        checked: Boolean,
        useBiometric: Boolean?,
        loginVariants: List<String>
    ) {
        // This receives whether the incoming password is empty and is called before either field's
        // text is replaced.
        hidePasswordOnEmptyListener.showActionOnce(password.isEmpty())
        itemView.findViewById<ElberexEditText>(R.id.login).setText(login)
        itemView.findViewById<ElberexEditText>(R.id.password).setText(password)
        itemView.findViewById<CheckBox>(R.id.save).isChecked = checked
        // The enter button's state is set straight from the arguments, following the same
        // both-non-empty rule as the watcher.
        itemView.findViewById<ElberexButtonView>(R.id.enter).isEnabled = login.isNotEmpty() && password.isNotEmpty()
        // The variants and biometric flag are stored after the fields are filled, and nothing here
        // recomputes the biometric button's visibility. That happens only in later watcher calls.
        storedLoginVariants = loginVariants
        this.useBiometric = useBiometric
    }

    override fun hidePassword() {
        hidePasswordOnEmptyListener.hidePassword()
    }

    override fun hideBiometricBtn() {
        itemView.findViewById<ElberexButtonView>(R.id.biometric_enter).visibility = View.GONE
        invalidateButtonLayoutVisibility()
    }

    override fun showBiometricBtn() {
        itemView.findViewById<ElberexButtonView>(R.id.biometric_enter).visibility = View.VISIBLE
        invalidateButtonLayoutVisibility()
    }

    override fun hideRegistrationBtn() {
        itemView.findViewById<ElberexButtonView>(R.id.registration).visibility = View.GONE
        invalidateButtonLayoutVisibility()
    }

    override fun showRegistrationBtn() {
        itemView.findViewById<ElberexButtonView>(R.id.registration).visibility = View.VISIBLE
        invalidateButtonLayoutVisibility()
    }

    override fun refreshState(actualData: ComponentData) {

    }

    /**
     * button_layout is visible if at least one of its two buttons is VISIBLE. For example,
     * biometric GONE with registration VISIBLE keeps it shown, while both GONE hide it.
     */
    private fun invalidateButtonLayoutVisibility() {
        val showBiometricBtn = itemView.findViewById<ElberexButtonView>(R.id.biometric_enter).visibility == View.VISIBLE
        val showRegistrationBtn = itemView.findViewById<ElberexButtonView>(R.id.registration).visibility == View.VISIBLE
        itemView.findViewById<LinearLayout>(R.id.button_layout).visibility = if(showRegistrationBtn || showBiometricBtn) View.VISIBLE else View.GONE
    }
}
