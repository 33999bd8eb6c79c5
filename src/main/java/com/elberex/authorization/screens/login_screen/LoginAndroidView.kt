/*
 * Drives the login screen: a list layout whose adapter is built from the presenter, plus a help
 * button, an optional back button and a version label that hides while the soft keyboard is open.
 * Credentials and the biometric and registration button states are pushed to a
 * CredentionalsLoginPassword listener that arrives later through onNotify. Until that listener is
 * set, those calls do nothing, so onNotify asks the presenter to resend the credentials. Errors
 * are shown as snackbar-style notices or one-button dialogs, and deleting old data needs explicit
 * confirmation.
 */
package com.elberex.authorization.screens.login_screen

import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import com.elberex.authorization.R
import com.elberex.core.data.ComponentData
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.dp
import com.elberex.core.screens.biometric.requestBiometric
import com.elberex.core.services.Notifier
import com.elberex.core.showWithCustomizeButtons
import com.elberex.core.string
import com.elberex.core.view.ElberexButtonView
import com.elberex.core.visible
import com.elberex.screens.android.screen.list.AndroidListView
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import javax.inject.Inject
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener
import net.yslibrary.android.keyboardvisibilityevent.Unregistrar

class LoginAndroidView @Inject constructor(
        @IsTablet val isTablet: Boolean
) : AndroidListView<LoginPresenter, LoginAdapter>(),
        KeyboardVisibilityEventListener,
        NotifyCreateCredentionalsListener {

    private val version: View by lazy { root.findViewById<View>(R.id.version) }

    private val loginHelpContainer: View by lazy { root.findViewById<View>(R.id.login_help_container) }
    private val loginHelpBtn: ElberexButtonView by lazy { root.findViewById<ElberexButtonView>(R.id.login_help) }
    private val backButton: AppCompatImageView by lazy { root.findViewById<AppCompatImageView>(R.id.back) }
    private val contentLayout: ViewGroup by lazy { root.findViewById<ViewGroup>(R.id.content) }

    /**
     * Kept so that a repeated bindView can unregister the earlier keyboard registration first;
     * otherwise each rebind would add another callback.
     */
    private var keyboardVisibilityEventListener: Unregistrar? = null
    /**
     * Stays null until onNotify runs; until then every credential and button call below is a
     * silent no-op.
     */
    var listenerCredentionals: CredentionalsLoginPassword? = null

    override fun createAdapter(): LoginAdapter {
        // The presenter must implement both interfaces, or this cast throws ClassCastException;
        // the view itself is passed as the third argument.
        return LoginAdapter(presenter as OnComponentClickListener, presenter as LoginActionsListener, this)
    }

    override fun bindView(view: View) {
        super.bindView(view)
        loginHelpBtn.setOnClickListener { presenter.onLoginHelpClick() }
        keyboardVisibilityEventListener?.unregister()
        // Registration is tied to the activity and reports through onVisibilityChanged below.
        keyboardVisibilityEventListener = KeyboardVisibilityEvent.registerEventListener(activity, this)
    }


    /**
     * The activity's biometric prompt reports a single success flag, which is handed on to the
     * caller unchanged.
     */
    fun requestBiometric(callback: (succes: Boolean) -> Unit) {
        activity.requestBiometric { callback(it) }
    }

    /**
     * The back button starts hidden, and the content's top margin is set to 16dp, which root.dp
     * converts to pixels.
     */
    fun showBackButton() {
        backButton.visible()
        backButton.setOnClickListener { presenter.back() }
        (contentLayout.layoutParams as ViewGroup.MarginLayoutParams).topMargin = root.dp(16F)
    }

    override fun getLayoutId() = R.layout.screen_frame_login

    fun showToast(text: String) {
        Notifier.notify(root, text, Notifier.Length.LONG)
    }

    /**
     * The adapter is cast back to LoginAdapter because the base class holds it under a more
     * general type.
     */
    fun setData(data: List<ComponentData>) {
        (adapter as LoginAdapter).setItems(data)
    }

    /**
     * A new listener replaces the stored one; repeated notifications for the same listener are
     * ignored. On each new one the presenter is asked to resend the credentials, since
     * setLoginPassword calls made before that listener existed did not reach it.
     */
    override fun onNotify(listener: CredentionalsLoginPassword) {
        if (listenerCredentionals !== listener) {
            listenerCredentionals = listener
            presenter.updateUserCredentials()
        }
    }

    /**
     * GONE, used by the paired hide method, removes the container from layout rather than just
     * making it invisible.
     */
    fun showLoginHelpBtn() = loginHelpContainer.setVisibility(View.VISIBLE)

    fun hideLoginHelpBtn() = loginHelpContainer.setVisibility(View.GONE)

    fun showSecurityError() {
        val builder = MaterialAlertDialogBuilder(context)
        builder.setMessage(R.string.auth_save_pass_root_device_alert_text)
        builder.setPositiveButton(android.R.string.ok, null)
        builder.show()
    }

    fun showSettingsError() {
        val builder = MaterialAlertDialogBuilder(context)
        builder.setMessage(R.string.auth_alert_msg_if_old_backend)
        builder.setPositiveButton(android.R.string.ok, null)
        builder.show()
    }

    fun showConnectionError() {
        Notifier.notify(root, R.string.common_internet_connect_error_alert_text, Notifier.Length.LONG)
    }

    /**
     * The values reach the listener only if it exists; otherwise they are dropped until onNotify
     * triggers updateUserCredentials.
     */
    fun setLoginPassword(login: String, password: String, checked: Boolean, useBiometric: Boolean?, loginVariants: List<String>) {
        listenerCredentionals?.onChangeCredentionals(login, password, checked, useBiometric, loginVariants)
    }

    /**
     * The keyboard is closed before the base class handles hiding, and the password field is then
     * masked through the listener.
     */
    override fun hided() {
        hideKeyboard()
        super.hided()
        listenerCredentionals?.hidePassword()
    }

    /**
     * Both null and false hide the biometric button; only an explicit true shows it.
     */
    fun setBiometricBtnIsVisible(value: Boolean?) {
        if (value == true) {
            listenerCredentionals?.showBiometricBtn()
        } else {
            listenerCredentionals?.hideBiometricBtn()
        }
    }

    fun showRegistrationButton() { listenerCredentionals?.showRegistrationBtn() }

    fun hideRegistrationButton() { listenerCredentionals?.hideRegistrationBtn() }

    /**
     * For example, typing in a field opens the keyboard and removes the version label; closing the
     * keyboard brings it back.
     */
    override fun onVisibilityChanged(isOpen: Boolean) {
        if (isOpen) {
            version.visibility = View.GONE
        } else {
            version.visibility = View.VISIBLE
        }
    }

    /**
     * The command runs only when the positive button is pressed; cancel just closes the dialog.
     * The message is formatted with the current domain first, then the old one.
     */
    fun showWarningDeletingStatistics(currentDomain: String, oldDomain: String, command: () -> Unit) {
        val builder = MaterialAlertDialogBuilder(activity)
        builder.setMessage(
                context.string(
                        R.string.auth_signing_in_new_portal_will_delete_current_data_hint,
                        currentDomain,
                        oldDomain
                )
        )
                .setPositiveButton(R.string.common_delete_content_yes_alert_button) { _, _ -> command() }
                .setNegativeButton(R.string.common_cancel_button) { _, _ -> }
                .showWithCustomizeButtons(R.color.wrong)
    }
}
