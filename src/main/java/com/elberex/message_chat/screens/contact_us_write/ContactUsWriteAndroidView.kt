/*
 * Shows the write-to-support form, where the subject is picked from a single-choice dialog and the
 * message is typed by the user. The presenter is told about subject taps, dialog choices, sends
 * and hides, and gets the field text each time. It drives the view back through setSubject and
 * setMessage, through the enable and disable methods, and through snackbars.
 */
package com.elberex.message_chat.screens.contact_us_write

import android.view.MenuItem
import android.view.View

import androidx.appcompat.widget.AppCompatEditText

import com.elberex.core.quantityString
import com.elberex.core.snackBar
import com.elberex.core.string
import com.elberex.message_chat.R
import com.elberex.screens.android.screen.base.AndroidView
import com.google.android.material.dialog.MaterialAlertDialogBuilder

import javax.inject.Inject

class ContactUsWriteAndroidView @Inject constructor() : AndroidView<ContactUsWritePresenter>(),
    View.OnClickListener {

    override fun getTitle(): String {
        return context.getString(R.string.messages_write_us_title_text)
    }

    override fun getMenuResourceId(): Int {
        return R.menu.message_contact_us_write
    }

    override fun getLayoutId(): Int {
        return R.layout.screen_contact_us_write
    }

    override fun bindView(view: View) {
        // The subject field opens a picker when tapped instead of being typed into; onClick sends
        // the tap to onSelectSubjectClick.
        view.findViewById<AppCompatEditText>(R.id.subject).setOnClickListener(this)
    }

    fun showSelectSubjectDialog(topics: Array<String>, lastSelected: Int) {
        // The choice is kept apart from lastSelected so that Cancel drops it. For example, with
        // lastSelected 2, tapping item 0 and then Done reports topics[0] with index 0. With -1 and
        // no tap, Done reports nothing.
        var selected = lastSelected
        MaterialAlertDialogBuilder(context)
            .setTitle(R.string.messages_subject_title_text)
            .setSingleChoiceItems(topics, lastSelected) { _, which ->
                selected = which
            }
            .setNegativeButton(android.R.string.cancel, null)
            .setPositiveButton(R.string.common_done_button) { _, _ ->
                if (selected != -1) {
                    presenter.onSelectSubjectDialogClick(topics[selected], selected)
                }
            }
            .show()
    }

    /**
     * Reads both fields and gives them to onHide before the keyboard is hidden, so the presenter
     * keeps the draft and can restore it later with setSubject and setMessage.
     */
    override fun hided() {
        super.hided()
        val subject = root.findViewById<AppCompatEditText>(R.id.subject).text.toString()
        val message = root.findViewById<AppCompatEditText>(R.id.message).text.toString()
        presenter.onHide(subject, message)
        hideKeyboard()
    }

    fun setSubject(subject: String) {
        root.findViewById<AppCompatEditText>(R.id.subject).setText(subject)
    }

    fun setMessage(message: String) {
        root.findViewById<AppCompatEditText>(R.id.message).setText(message)
    }

    fun showSubjectEmptyMessage() {
        showSnackBar(string(context, R.string.messages_choose_subject_error_text))
    }

    fun showBodyEmptyMessage() {
        showSnackBar(string(context, R.string.messages_enter_message_error_text))
    }

    /**
     * time is passed both as the plural quantity and as the format argument, so 1 selects the
     * singular form and also prints 1.
     */
    fun showSuccessMessage(time: Int) {
        showSnackBar(
            quantityString(
                context,
                R.plurals.messages_contact_us_auto_reply_answer_text,
                time,
                time
            )
        )
    }

    private fun showSnackBar(message: String) {
        root.snackBar(message)
    }

    fun setInputEnabled() {
        root.findViewById<AppCompatEditText>(R.id.subject).isEnabled = true
        with(root.findViewById<AppCompatEditText>(R.id.message)) {
            isEnabled = true
            isFocusableInTouchMode = true
            isFocusable = true
        }
    }

    /**
     * The focus flags are cleared as well, so the message field cannot take focus while it is
     * disabled; setInputEnabled sets all three flags back.
     */
    fun setInputDisabled() {
        root.findViewById<AppCompatEditText>(R.id.subject).isEnabled = false
        with(root.findViewById<AppCompatEditText>(R.id.message)) {
            isFocusableInTouchMode = false
            isFocusable = false
            isEnabled = false
        }
    }

    /**
     * Every error, whatever its type, is shown with the no-internet text after its stack trace is
     * printed.
     */
    fun showError(error: Throwable) {
        error.printStackTrace()
        showSnackBar(string(context, R.string.common_no_internet_error_text))
    }

    /**
     * Only the send item reads the fields and calls the presenter, and the result of super is
     * returned for every item, including send.
     */
    override fun onMenuItemSelected(menuItem: MenuItem?): Boolean {
        if (menuItem?.itemId == R.id.send) {
            val subject = root.findViewById<AppCompatEditText>(R.id.subject).text.toString()
            val message = root.findViewById<AppCompatEditText>(R.id.message).text.toString()
            presenter.onSendClick(subject, message)
            hideKeyboard()
        }
        return super.onMenuItemSelected(menuItem)
    }

    /**
     * Taps on any view other than the subject field are ignored.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.subject -> presenter.onSelectSubjectClick()
        }
    }
}
