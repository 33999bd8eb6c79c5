/*
 * Drives the access-code entry screen: it forwards user actions to AccessCodePresenter and offers
 * methods the presenter calls to change the UI. bindView wires the enter button, the toolbar
 * navigation and a keyboard-visibility listener. showed and hided attach and detach the text
 * watcher, so typing reaches the presenter only between those two calls. The screen has two
 * states: setupView shows the input with the remaining attempts, and setupFailedScreen hides the
 * input, shows a timer and asks the presenter for a countdown whose text comes back through
 * setTimerText.
 */
package com.elberex.core.module.accesscode.modules.screens

import android.content.pm.ActivityInfo
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.elberex.commonresources.clearable
import com.elberex.commonresources.views.elberex_edit_text.ElberexEditText
import com.elberex.core.R
import com.elberex.core.services.Notifier
import com.elberex.core.view.ElberexButtonView
import com.elberex.screens.android.screen.base.AndroidView
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener
import net.yslibrary.android.keyboardvisibilityevent.Unregistrar

class AccessCodeView : AndroidView<AccessCodePresenter>(), TextWatcher, KeyboardVisibilityEventListener {

    private val enterBtn by lazy { root.findViewById<ElberexButtonView>(R.id.accept_code_btn) }
    private val exitBtn by lazy { root.findViewById<Toolbar>(R.id.toolbar) }
    private val inputCodeField by lazy { root.findViewById<ElberexEditText>(R.id.access_code_input) }
    private val accessCodeDescription by lazy { root.findViewById<TextView>(R.id.access_description) }
    private val attemptsField by lazy { root.findViewById<TextView>(R.id.attempts_field) }
    private val timerField by lazy { root.findViewById<TextView>(R.id.timer) }
    private val version by lazy { root.findViewById<View>(R.id.version) }
    /**
     * This is kept so that a repeated bindView can unregister the previous keyboard listener
     * before it registers a new one.
     */
    private var keyboardVisibilityEventListener: Unregistrar? = null

    override fun getLayoutId(): Int = R.layout.screen_access_code

    override fun bindView(view: View) {
        enterBtn.setOnClickListener {
            // The code is trimmed before it is checked, so " 1234 " is checked as "1234".
            // onTextChanged sends the raw text instead.
            presenter.checkCode(inputCodeField.getText().toString().trim())
        }

        exitBtn.setNavigationOnClickListener {
            presenter.onExitClick()
        }
        inputCodeField.clearable()

        // Any listener from an earlier bind is dropped first, so two listeners never toggle the
        // button and version views together.
        keyboardVisibilityEventListener?.unregister()
        keyboardVisibilityEventListener = KeyboardVisibilityEvent.registerEventListener(
            activity,
            this
        )
    }

    override fun afterTextChanged(s: Editable?) {
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // This reads the whole field rather than using s, and passes it untrimmed.
        presenter.onTextChanged(inputCodeField.getText().toString())
    }

    override fun showed() {
        super.showed()
        fadeOutProgress()
        // The watcher is removed again in hided, which pairs each show with one registration.
        inputCodeField.addTextChangedListener(this)
        // Phones are locked to portrait and tablets, as R.bool.is_tablet reports them, to
        // landscape.
        activity.requestedOrientation = if (!activity.resources.getBoolean(R.bool.is_tablet)) ActivityInfo.SCREEN_ORIENTATION_PORTRAIT else ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
    }

    override fun hided() {
        super.hided()
        inputCodeField.removeTextChangedListener(this)
        hideKeyboard()
    }

    fun disposeKeyboard() {
        hideKeyboard()
    }

    fun setupView(attempts: Int) {
        // The attempts value is used twice, once as the quantity that picks the plural form and
        // once as the format argument. For example, 3 picks the form for 3 and prints 3.
        attemptsField.text =
            context.resources.getQuantityString(
                R.plurals.auth_enter_access_code_attempts_text,
                attempts,
                attempts
            )
        attemptsField.visibility = View.VISIBLE
        enterBtn.visibility = View.VISIBLE
        inputCodeField.visibility = View.VISIBLE
        // This undoes setupFailedScreen's visibility changes but leaves accessCodeDescription with
        // whatever text it last had.
        timerField.visibility = View.GONE
    }

    fun showExitDialog() {
        val dialogBuilder = MaterialAlertDialogBuilder(context)
        dialogBuilder.setTitle(R.string.auth_access_code_leave_popup_title_text)
        dialogBuilder.setMessage(context.resources.getString(R.string.auth_access_code_leave_popup_hint_text))
        // Only the positive button reaches the presenter. The negative button just cancels the
        // dialog.
        dialogBuilder.setPositiveButton(
            R.string.auth_access_code_leave_yes_button_text
        ) { _, _ ->
            presenter.onConfirmExit()
        }

        dialogBuilder.setNegativeButton(
            R.string.auth_access_code_leave_no_button_text
        ) { dialog, _ ->
            dialog.cancel()
        }

        dialogBuilder.show()
    }

    fun setupFailedScreen(expiresTime: Int) {
        enterBtn.visibility = View.GONE
        inputCodeField.visibility = View.GONE
        attemptsField.visibility = View.GONE
        timerField.visibility = View.VISIBLE
        accessCodeDescription.text =
            context.getString(R.string.auth_wrong_access_code_all_attempts_used_go_to_manager_or_try_in_text)
        // expiresTime is in seconds and is converted to milliseconds with a one-second tick, so 90
        // gives 90000 ms ticking every 1000 ms. The 1000L multiplier makes the product a Long.
        presenter.startTimer(expiresTime * 1000L, 1000L)
    }

    fun showConnectionError() {
        Notifier.notify(
            root,
            R.string.common_internet_connect_error_alert_text,
            Notifier.Length.LONG
        )
    }

    fun disableButton() {
        enterBtn.isEnabled = false
    }

    fun enableButton() {
        enterBtn.isEnabled = true
    }

    fun setTimerText(time: String) {
        timerField.text = time
    }

    fun showErrorToast(attemptsCount: Int) {
        Notifier.notify(
            root,
            context.resources.getQuantityString(
                R.plurals.auth_enter_access_code_text,
                attemptsCount,
                attemptsCount
            ),
            Notifier.Length.LONG
        )
    }

    /**
     * While the keyboard is open, the button turns INVISIBLE and keeps its space, and version
     * turns GONE and frees its space. Closing the keyboard makes both VISIBLE without checking the
     * current screen state.
     */
    override fun onVisibilityChanged(isOpen: Boolean) {
        if (isOpen) {
            enterBtn.visibility = View.INVISIBLE
            version.visibility = View.GONE
        } else {
            enterBtn.visibility = View.VISIBLE
            version.visibility = View.VISIBLE
        }
    }
}
