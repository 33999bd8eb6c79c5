/*
 * Drives the profile settings screen: it inflates the settings layout, forwards taps on the
 * avatar, password, biometric and haptics rows to the presenter, and exposes methods the presenter
 * calls back to fill in name, login, avatar and switch states. Changing the avatar starts with a
 * chooser dialog whose choices go to the presenter. The presenter then calls showCameraIntent or
 * showGalleryIntent, which request runtime permissions through RxPermissions before handing off to
 * TakeImageHelper. The picked image comes back through onActivityResult and is passed to the
 * presenter as a string. The lazily resolved rows and switches read from root, so they must not be
 * touched before the view is bound.
 */
package com.elberex.profile.screens.profile_settings

import android.Manifest
import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.provider.Settings
import android.util.TypedValue
import android.view.View
import android.view.Window
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SwitchCompat
import com.elberex.commonresources.data.api.ApiFile
import com.elberex.commonresources.data.api.Image
import com.elberex.core.gone
import com.elberex.core.toBoolean
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.services.Notifier
import com.elberex.core.utils.TakeImageHelper
import com.elberex.core.view.image.ElberexImageView
import com.elberex.core.visible
import com.elberex.profile.R
import com.elberex.screens.android.screen.base.AndroidView
import com.elberex.screens.android.view.ToolbarController
import com.tbruyelle.rxpermissions2.RxPermissions
import javax.inject.Inject

class ProfileSettingsView @Inject constructor(
        private val takeImageHelper: TakeImageHelper,
        @IsTablet private val isTablet: Boolean,
        private val toolbarController: ToolbarController
) : AndroidView<ProfileSettingsPresenter>() {

    /**
     * Resolved from root on first access. bindView also wires this row's clicks to onSwitchClick,
     * and hideBiometricSetting and showBiometricSetting toggle it.
     */
    private val biometricSetting: LinearLayout by lazy { root.findViewById<LinearLayout>(R.id.biometric_setting) }

    private val biometricSwitchBtn: SwitchCompat by lazy { root.findViewById<SwitchCompat>(R.id.use_biometric_btn) }

    private val hapticsSwitchBtn: SwitchCompat by lazy { root.findViewById<SwitchCompat>(R.id.use_haptics_btn) }

    /**
     * Built on the first permission request, from the activity this view belongs to.
     */
    private val rxPermissions: RxPermissions by lazy {
        RxPermissions(activity)
    }

    override fun getLayoutId(): Int = R.layout.screen_profile_settings

    override fun getTitle(): String {
        return context.resources.getString(R.string.profile_profile_settings_text)
    }

    override fun bindView(view: View) {
        view.findViewById<ElberexImageView>(R.id.avatar).setOnClickListener {
            presenter.onAvatarClick()
        }
        view.findViewById<LinearLayout>(R.id.password).setOnClickListener {
            presenter.onEditPasswordClick()
        }
        view.findViewById<LinearLayout>(R.id.biometric_setting).setOnClickListener {
            presenter.onSwitchClick()
        }

        // Reads the system HAPTIC_FEEDBACK_ENABLED value, defaulting to 0 when absent, and
        // converts it with the core toBoolean extension. When the result is true, the haptics row
        // is shown and its clicks go to the presenter. Otherwise the row is removed from the
        // layout.
        if (Settings.System.getInt(context.contentResolver, Settings.System.HAPTIC_FEEDBACK_ENABLED, 0).toBoolean()) {
            view.findViewById<LinearLayout>(R.id.haptics_setting).run {
                visible()
                findViewById<LinearLayout>(R.id.haptics_setting).setOnClickListener {
                    presenter.onHapticsSettingClick()
                }
            }
        } else {
            view.findViewById<LinearLayout>(R.id.haptics_setting).gone()
        }
    }

    override fun setActionBar(actionBar: ActionBar) {
        super.setActionBar(actionBar)
        // The toolbar controller keeps this action bar so that showed() can later swap its back
        // icon for a close icon.
        toolbarController.setActionBar(actionBar)
    }

    override fun showed() {
        super.showed()
        toolbarController.setBackIconToClose()
    }

    /**
     * Builds a titleless dialog whose three action labels are taken from the avatar edit string
     * array by index 0, 1 and 2, so that array needs at least three entries. Each action calls its
     * presenter handler and then dismisses the dialog. A null or empty avatarUrl shows the stub
     * image and hides the edit option with its divider. Otherwise the URL is displayed as the
     * small variant of an Image.
     */
    fun showChangeAvatarAlert(avatarUrl: String?) {
        val dialog = Dialog(context).apply {
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            setContentView(R.layout.dialog_avatar_edit)
            // Clears the default window background so only the inflated layout is drawn.
            window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }

        val items = context.resources.getStringArray(R.array.profile_menu_avatar_edit_items)

        dialog.findViewById<TextView>(R.id.make_photo).run {
            setOnClickListener {
                presenter.onMakePhotoClick()
                dialog.dismiss()
            }
            text = items[0]
        }
        dialog.findViewById<TextView>(R.id.take_from_gallery).run {
            setOnClickListener {
                presenter.onTakeFromGalleryClick()
                dialog.dismiss()
            }
            text = items[1]
        }
        dialog.findViewById<TextView>(R.id.edit_current_avatar).run {
            setOnClickListener {
                presenter.onEditClick()
                dialog.dismiss()
            }
            text = items[2]
        }

        dialog.findViewById<ElberexImageView>(R.id.dialog_avatar).also { dialogAvatar ->

            val separator = dialog.findViewById<View>(R.id.edit_current_avatar_divider)

            if (avatarUrl.isNullOrEmpty()) {
                dialogAvatar.setImageResource(R.drawable.ic_avatar_stub)
                separator.visibility = View.GONE
                dialog.findViewById<TextView>(R.id.edit_current_avatar).visibility = View.GONE
            } else {
                Image().also { image ->
                    image.small = ApiFile(avatarUrl, -1)
                    dialogAvatar.setImage(image)
                }
                dialog.findViewById<TextView>(R.id.edit_current_avatar).visibility = View.VISIBLE
                separator.visibility = View.VISIBLE
            }

        }

        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8f, context.resources.displayMetrics)

        dialog.findViewById<View>(R.id.tv_cancel)
            .setOnClickListener { dialog.dismiss() }

        dialog.show()
    }

    /**
     * The photo is taken only when both camera and write-storage permissions are granted. A denial
     * leaves the screen unchanged.
     */
    fun showCameraIntent() {
        requestPermission(arrayOf(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            takeImageHelper.makePhoto(activity)
        }
    }

    fun showGalleryIntent() {
        requestPermission(if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            Manifest.permission.READ_EXTERNAL_STORAGE else "") {
            takeImageHelper.takeFromGallery(activity)
        }

    }

    /**
     * also runs on the result of the safe call, so onTransfer is called even when the helper
     * returns null, and in that case it receives null.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        takeImageHelper.getActivityResult(activity, requestCode, resultCode, intent)?.toString()
                .also { presenter.onTransfer(it) }
    }

    fun setName(name: String) {
        root.findViewById<TextView>(R.id.name).text = name
    }

    fun setLogin(login: String) {
        root.findViewById<TextView>(R.id.login).text = login
    }

    fun setAvatar(avatar: Image) {
        root.findViewById<ElberexImageView>(R.id.avatar).setImage(avatar)
    }

    fun requestWriteStoragePermission(callback: () -> Unit) {
        requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, callback)
    }

    private fun requestPermission(permissions: String, callback: () -> Unit) {
        requestPermission(arrayOf(permissions), callback)
    }

    /**
     * RxPermissions emits true only when every requested permission is granted, and only then does
     * the callback run. The returned subscription is discarded, which the CheckResult suppression
     * permits.
     */
    @SuppressLint("CheckResult")
    private fun requestPermission(permissions: Array<String>, callback: () -> Unit) {
        rxPermissions
                .request(*permissions)
                .subscribe {
                    if (it) callback()
                }
    }

    /**
     * Cancel only closes the dialog. The positive button asks the presenter to turn biometric
     * sign-in off.
     */
    fun showDisableBiometricDialog() {
        val builder = AlertDialog.Builder(context).apply {
            setTitle(context.getString(R.string.profile_disable_biometrics_text))
            setNegativeButton(android.R.string.cancel, null)
            setPositiveButton(context.getString(R.string.common_disable_button)) { _, _ ->
                presenter.onDisableBiometricAuth()
            }
        }

        builder.show()
    }

    /**
     * Clears any requested orientation so the system decides it again.
     */
    fun unlockOrientation() {
        activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
    }

    /**
     * Resolves the text from the core module's resources and shows it as a long notice anchored on
     * root.
     */
    fun showConnectionError() {
        Notifier.notify(root, context.getString(com.elberex.core.R.string.common_internet_connect_error_alert_text),
                Notifier.Length.LONG)
    }

    fun showAvatarWasChangedToast() {
        Notifier.notify(root, context.getString(R.string.profile_your_avatar_is_changed), Notifier.Length.LONG)
    }

    /**
     * Shows the same message as showConnectionError, but passes the resource id for Notifier to
     * resolve.
     */
    fun showNetworkError() {
        Notifier.notify(root, R.string.common_internet_connect_error_alert_text, Notifier.Length.LONG)
    }

    fun hideBiometricSetting() {
        biometricSetting.visibility = View.GONE
    }

    fun showBiometricSetting() {
        biometricSetting.visibility = View.VISIBLE
    }

    /**
     * Only changes what the switch displays. Taps on the row are what reach the presenter.
     */
    fun setBiometricBtnState(state: Boolean) {
        biometricSwitchBtn.isChecked = state
    }

    fun showBiometricEnabledMessage() {
        Notifier.notify(root, R.string.profile_sign_in_with_biometry_alert, Notifier.Length.LONG)
    }

    fun setHapticsBtnState(state: Boolean) {
        hapticsSwitchBtn.isChecked = state
    }
}
