/*
 * Runs the profile settings screen: it loads the user's avatar, name and login when shown, sets
 * the biometric and haptics switches from stored flags, and sends avatar edits through the
 * cropper. Picks from the gallery or camera arrive in onTransfer, and edits of the current avatar
 * go through onEditClick. Both open the cropper with this presenter as its callback, so the
 * cropped file comes back to onCropped. onCropped uploads the file, saves the new avatar,
 * refreshes the drawer and navigates back. Haptics live in two keyValueStore booleans,
 * "user_change_haptics" and "haptics", and read as on until the user first toggles them.
 */
package com.elberex.profile.screens.profile_settings

import com.elberex.core.app.BaseApp
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.screens.cropper_screen.CropperScreenCallback
import com.elberex.core.services.BiometricCheckerService
import com.elberex.keyvaluestore.KeyValueStore
import com.elberex.profile.ProfileAnalyticService
import com.elberex.profile.ProfileAndroidRouter
import com.elberex.profile.data.requests.ChangeProfileResponse
import com.elberex.profile.utils.OnTransferUri
import com.elberex.screens.ScreenArguments
import com.elberex.screens.types.base.presenter.Presenter

import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import javax.inject.Inject

class ProfileSettingsPresenter @Inject constructor(
    private val mainThread: Scheduler,
    @IsTablet val isTablet: Boolean,
) : Presenter<ProfileAndroidRouter, ProfileSettingsView, ProfileSettingsInteractor, ScreenArguments>(),
    OnTransferUri, CropperScreenCallback {

    /**
     * These services come from the application's assembly when the presenter is constructed, so
     * BaseApp must already be set up at that point.
     */
    private val biometricCheckerService: BiometricCheckerService =
        BaseApp.getApplication().assembly.getInstance(BiometricCheckerService::class.java)

    private val keyValueStore: KeyValueStore =
        BaseApp.getApplication().assembly.getInstance(KeyValueStore::class.java)

    private val analyticService: ProfileAnalyticService =
        BaseApp.getApplication().assembly.getInstance(ProfileAnalyticService::class.java)

    override fun onCropped(path: String) {
        // Progress is shown on subscribe and hidden in doFinally, so it disappears after both
        // success and failure.
        addDisposable(interactor.updateAvatar(path)
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe {
                addDisposable(it)
                view.fadeInProgress()
            }
            .doFinally {
                view.fadeOutProgress()
            }
            .subscribe { response, error ->
                error?.let {

                    view.showNetworkError()

                } ?: run {


                    // Orientation is unlocked only on phones; tablets skip this step.
                    if (!isTablet) {
                        view.unlockOrientation()
                    }

                    // This assumes a successful response holds a ChangeProfileResponse.Profile;
                    // any other success type fails this cast.
                    val avatar = (response.success as ChangeProfileResponse.Profile).profile.avatar

                    // The new avatar is stored and the drawer refreshed before router.back()
                    // leaves the screen.
                    interactor.saveNewUserAvatar(avatar)

                    interactor.updateDrawer()


                    router.back()

                    view.showAvatarWasChangedToast()


                }

            }
        )
    }

    override fun showed() {
        super.showed()
        // refresh() only starts an asynchronous load, so the switch setup below runs before the
        // user info arrives.
        refresh()

        val user = interactor.getLastAccount()

        // The biometric row is shown only when the device supports biometrics and the
        // "oauth_authorization" flag is false.
        val useBiometricDataFromServer =
            biometricCheckerService.isBiometricSupported() && !keyValueStore.getBoolean("oauth_authorization")

        if (useBiometricDataFromServer) {

            view.showBiometricSetting()

            // A null useBiometricAuth counts as enabled.
            view.setBiometricBtnState(user.useBiometricAuth ?: true)

        } else {

            view.hideBiometricSetting()

        }

        // Until the user has changed haptics once, the stored "haptics" value is ignored and the
        // switch shows on.
        if (!keyValueStore.getBoolean("user_change_haptics"))
            view.setHapticsBtnState(true)
        else {
            val haptics = keyValueStore.getBoolean("haptics")

            view.setHapticsBtnState(haptics)
        }

    }

    private fun refresh() {
        addDisposable(
            interactor.getUserInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({

                    view.setAvatar(it.avatar)
                    view.setName(it.name)
                    view.setLogin(it.login)


                }, {
                    view.showNetworkError()
                })
        )
    }

    fun onAvatarClick() {
        if (interactor.isOnline()) {
            view.showChangeAvatarAlert(interactor.getUserAvatar())
        } else {
            view.showNetworkError()
        }
    }


    fun onTakeFromGalleryClick() {
        view.showGalleryIntent()
    }

    fun onMakePhotoClick() {
        view.showCameraIntent()
    }

    fun onEditClick() {
        view.requestWriteStoragePermission {
            // This runs only after the write-storage permission callback fires, and it downloads
            // the current avatar to a local file.
            addDisposable(interactor.getAvatar(interactor.getUserAvatar())
                .observeOn(mainThread)
                .doOnSubscribe {
                    addDisposable(it)
                    view.fadeInProgress()
                }
                .doFinally {
                    view.fadeOutProgress()
                }
                .subscribe { filePath, error ->
                    error?.run {
                        view.showNetworkError()
                        error.printStackTrace()
                    }

                    // On error filePath is null, so the cropper never opens after a failed download.
                    filePath?.let {
                        router.startCropperScreen("file://$it", this)
                    }

                }

            )
        }
    }

    fun onEditPasswordClick() {
        if (interactor.isOnline()) {
            router.startEditPasswordScreen()
        } else {
            view.showNetworkError()
        }
    }

    override fun onTransfer(path: String?) {
        path?.run {
            // Null or empty paths are ignored, and no cropper opens for them.
            if (path.isNotEmpty()) {
                val fixedPath = convertPathToContent(path)
                // The qualified this is needed because inside run the receiver is the String path.
                router.startCropperScreen(fixedPath, this@ProfileSettingsPresenter)
            }
        }
    }

    fun onDownloadsClick() {
        // The downloads screen is opened only on phones.
        if (!isTablet)
            router.startDownloadsScreen()
    }


    fun onSwitchClick() {
        // Only an explicit false counts as disabled. Turning biometrics on stores null, which
        // showed() also reads as enabled, while null or true opens the disable dialog.
        if (interactor.getLastAccount().useBiometricAuth == false) {
            analyticService.sendBiometricEnableEvent()
            interactor.setUserAccountBiometricUsage(null)
            view.showBiometricEnabledMessage()
            view.setBiometricBtnState(true)
        } else
            view.showDisableBiometricDialog()
    }

    fun onDisableBiometricAuth() {
        analyticService.sendBiometricDisableEvent()
        interactor.setUserAccountBiometricUsage(false)
        view.setBiometricBtnState(false)
    }

    private fun convertPathToContent(path: String): String {
        var fixedPath = path

        path.let {
            if (it.startsWith("/"))
                fixedPath = "file://$it"
        }
        return fixedPath
    }

    fun onHapticsSettingClick() {
        // The switch turns off if the user never changed it (it reads as on) or if "haptics" is
        // true, and turns on otherwise. Both branches set "user_change_haptics", so later reads
        // use "haptics".
        if(!keyValueStore.getBoolean("user_change_haptics") || keyValueStore.getBoolean("haptics")) {
            keyValueStore.setBoolean("user_change_haptics", true)
            keyValueStore.setBoolean("haptics", false)
            view.setHapticsBtnState(false)
        } else {
            keyValueStore.setBoolean("user_change_haptics", true)
            keyValueStore.setBoolean("haptics", true)
            view.setHapticsBtnState(true)
        }
    }
}
