/*
 * Runs a two-step password change screen: the same input first takes the current password, then is
 * reset to take the new one. bindView wires the toolbar, the rules list, the save button and a
 * text watcher, and each of these forwards user actions to the presenter. The presenter then
 * drives the screen through the public methods, such as switching steps, showing the input error,
 * toggling the save button, filling the rules list and showing toasts. The lazy view fields read
 * from root, so they must not be touched before the layout is inflated.
 */
package com.elberex.profile.screens.edit

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elberex.commonresources.passwordToggle
import com.elberex.commonresources.views.elberex_edit_text.ElberexEditText
import com.elberex.core.app.BaseApp
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.services.Notifier
import com.elberex.core.view.ElberexButtonView
import com.elberex.core.view.password_rules.PasswordRuleItem
import com.elberex.core.view.password_rules.PasswordRulesAdapter
import com.elberex.profile.R
import com.elberex.screens.android.screen.base.AndroidView
import com.elberex.screens.android.view.ToolbarController
import javax.inject.Inject

/**
 * isTablet is injected, and on tablets a tap on the screen's root view closes it through
 * presenter.back().
 */
class EditPasswordAndroidView @Inject constructor(@IsTablet private val isTablet: Boolean) :
    AndroidView<EditPasswordPresenter>() {

    /**
     * Resolved from the application assembly when the view is constructed, not lazily like the
     * view fields below.
     */
    private val toolbarController: ToolbarController =
        BaseApp.getApplication().assembly.getInstance(ToolbarController::class.java)
    private val toolBar: Toolbar by lazy { root.findViewById(R.id.toolbar) }
    private val input: ElberexEditText by lazy { root.findViewById(R.id.edit_password_text) }
    /**
     * Nullable, and every use goes through ?., so a layout without the rules list still binds and
     * rule updates are simply skipped.
     */
    private val passwordRules: RecyclerView? by lazy { root.findViewById(R.id.password_rules_list) }
    private val saveButton: ElberexButtonView by lazy { root.findViewById(R.id.save_button) }
    /**
     * One watcher instance is created per view and registered once in bindView.
     */
    private val passwordChangeListener = PasswordChangeListener()


    override fun bindView(view: View) {
        //Меняем кнопку назад
        toolbarController.setBackIconToClose()
        toolBar.setNavigationOnClickListener { presenter.back() }
        (toolBar as View).findViewById<Toolbar>(R.id.toolbar).title.apply {

        }
        val manager = LinearLayoutManager(context)
        manager.orientation = LinearLayoutManager.VERTICAL
        passwordRules?.layoutManager = manager
        // The adapter gets the presenter here, and setPasswordRules later reaches it again through
        // passwordRules.adapter.
        val adapter = PasswordRulesAdapter(presenter)
        passwordRules?.adapter = adapter
        passwordRules?.setHasFixedSize(true)
        saveButton?.setOnClickListener {
            // The text is read at click time, so the presenter gets whatever is in the field when
            // the button is pressed.
            presenter.onDoneClick(
                view.findViewById<ElberexEditText>(R.id.edit_password_text).getText().toString()
            )
        }
        if (isTablet) {
            view.setOnClickListener { presenter.back() }
        }
        input.addTextChangedListener(passwordChangeListener)
        // The screen always starts in the current-password step.
        setInputOldPasswordFields()
    }

    override fun getLayoutId(): Int {
        return R.layout.screen_edit
    }

    override fun isTransparent(): Boolean {
        return true
    }

    override fun showed() {
        super.showed()
        // The password toggle is applied again each time the screen is shown.
        input.passwordToggle()
    }

    fun getInputPassword(): String =
        root.findViewById<ElberexEditText>(R.id.edit_password_text).getText().toString()

    /**
     * The error text is only set here. It stays hidden until showInputError calls showError.
     */
    fun setInputOldPasswordFields() {
        saveButton.setText(R.string.common_continue_button)
        toolBar.setTitle(context.getString(R.string.profile_current_pass_text))
        input.setError(context.getString(R.string.common_incorrect_password_error))
    }

    /**
     * Switches to the new-password step by clearing the field, relabelling the button and title,
     * and removing any error state left from the first step.
     */
    fun setInputNewPasswordFields() {
        input.setText("")
        input.passwordToggle()
        saveButton.setText(R.string.profile_data_user_edit_save_button)
        toolBar.setTitle(context.getString(R.string.profile_change_password_title))
        input.setError(null)
        input.hideError()
        input.setActivated(false)
    }

    fun showInputError() {
        input.showError()
        input.setActivated(true)
    }

    fun showToast(text: String) {
        Notifier.notify(root, text, Notifier.Length.LONG)
    }

    fun disableSaveButton() {
        saveButton?.isEnabled = false
    }

    fun enableSaveButton() {
        saveButton?.isEnabled = true
    }

    fun showNetworkError() {
        val message = context.getString(R.string.common_internet_connect_error_alert_text)
        showToast(message)
    }

    fun showProfileChangedToast() {
        val message = context.getString(R.string.common_pass_change_hint_text)
        showToast(message)
    }

    /**
     * The safe cast means nothing happens if the list or its adapter is missing or of another
     * type.
     */
    fun setPasswordRules(result: List<PasswordRuleItem>) {
        val adapter = passwordRules?.adapter as? PasswordRulesAdapter<*>
        adapter?.items = result
    }

    private inner class PasswordChangeListener : TextWatcher {

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            //no operations
        }

        /**
         * Every text change reports the raw text and also asks for a delayed validation. Any
         * debouncing happens in the presenter.
         */
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            presenter.onPasswordChanged(s)
            presenter.validatePasswordWithDelay(s.toString())
        }

        override fun afterTextChanged(s: Editable) {
            //no operations
        }
    }

}
