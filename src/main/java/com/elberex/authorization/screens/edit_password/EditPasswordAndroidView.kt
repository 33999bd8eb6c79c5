/*
 * Shows the new-password form. Each text change sends the whole input to the presenter for both
 * immediate and delayed validation, and the presenter answers by enabling or disabling save and by
 * pushing rule items into the list. Save and back both hide the keyboard first: save hands the
 * text to the presenter, while back goes straight to login through the router. A success dialog
 * that cannot be cancelled also leads to login.
 */
package com.elberex.authorization.screens.edit_password

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elberex.authorization.R
import com.elberex.commonresources.passwordToggle
import com.elberex.commonresources.views.elberex_edit_text.ElberexEditText
import com.elberex.commonresources.views.elberex_edit_text.HidePasswordOnEmptyListener
import com.elberex.core.services.Notifier
import com.elberex.core.view.password_rules.PasswordRuleItem
import com.elberex.core.view.password_rules.PasswordRulesAdapter
import com.elberex.screens.android.screen.base.AndroidView
import com.google.android.material.dialog.MaterialAlertDialogBuilder

class EditPasswordAndroidView: AndroidView<EditPasswordPresenter>() {

    /**
     * The title is left empty, and the heading text goes into titleView instead.
     */
    override fun getTitle(): String = ""

    private val titleView: TextView by lazy { root.findViewById<TextView>(R.id.title) }
    private val subtitle: TextView by lazy { root.findViewById<TextView>(R.id.subtitle) }
    private val input: ElberexEditText by lazy { root.findViewById(R.id.restore_input) } // field for password
    private val saveButton: TextView by lazy { root.findViewById(R.id.send_button) }
    private val backBtn: Toolbar by lazy { root.findViewById(R.id.toolbar) }

    private val passwordRules: RecyclerView by lazy { root.findViewById(R.id.password_rules_list) }
    /**
     * Lazy because it needs the input view, which exists only after the root is inflated.
     */
    private val hidePasswordOnEmptyListener by lazy { HidePasswordOnEmptyListener(input) }

    private val inputTextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            // Both calls read the field's full current text, not the changed slice s.
            presenter.onInputValidatePassword(input.getText().toString())
            presenter.validatePasswordWithDelay(input.getText().toString())
        }
        override fun afterTextChanged(s: Editable) {}
    }

    override fun bindView(view: View) {
        titleView.setText(R.string.auth_recover_new_pass_screen_title_text)
        subtitle.visibility = View.GONE

        with(input) {
            setHint(this@EditPasswordAndroidView.context.getString(R.string.auth_recover_new_pass_title_text))
            addTextChangedListener(inputTextWatcher)
            addTextChangedListener(hidePasswordOnEmptyListener)
            passwordToggle()
        }


        saveButton.setText(R.string.common_save_button)
        saveButton.setOnClickListener {
            hideKeyboard()
            presenter.onSaveClick(input.getText().toString())
        }

        backBtn.setOnClickListener {
            hideKeyboard()
            presenter.router.goBackAndStartLogin()
        }

        // Save starts disabled and stays so until the presenter calls enableSaveButton.
        disableSaveButton()
        // The adapter is given the presenter itself, and setPasswordRules later casts the list
        // adapter back to this type to swap its items.
        val rulesAdapter = PasswordRulesAdapter(presenter)
        passwordRules.adapter = rulesAdapter
        passwordRules.setHasFixedSize(true)
        passwordRules.layoutManager = LinearLayoutManager(context).also { it.orientation = RecyclerView.VERTICAL }
    }

    override fun hided() {
        super.hided()
        // Masks the password again whenever the screen is hidden.
        hidePasswordOnEmptyListener.hidePassword()
    }

    override fun getLayoutId(): Int {
        return R.layout.screen_restore_password
    }

    fun disableSaveButton() {
        saveButton.isEnabled = false
    }

    fun enableSaveButton() {
        saveButton.isEnabled = true
    }

    fun showAlertSuccess() {
        MaterialAlertDialogBuilder(context)
            .setTitle(R.string.auth_recover_success_recovery_popup_title_text)
            .setMessage(R.string.auth_recover_success_recovery_popup_hint_text)
            .setPositiveButton(R.string.auth_recover_goto_auth_hint_text) { _, _ ->
                presenter.router.goBackAndStartLogin()
            }
            .setCancelable(false)
            .show()
    }

    /**
     * The message may be null and goes to Notifier unchanged with a long duration.
     */
    fun showToast(message: String?) {
        Notifier.notify(
            root,
            message,
            Notifier.Length.LONG
        )
    }

    fun setPasswordRules(result: List<PasswordRuleItem>) {
        (passwordRules.adapter as PasswordRulesAdapter<*>).items = result
    }
}
