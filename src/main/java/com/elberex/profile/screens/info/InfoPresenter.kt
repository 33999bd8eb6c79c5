/*
 * Drives the profile info screen. When the screen is shown, it loads the widget list off the main
 * thread and hands it to the view. Row clicks become dialogs, an email app or a phone call.
 */
package com.elberex.profile.screens.info

import com.elberex.core.screens.support_chooser.EmailAppLauncher
import com.elberex.core.screens.support_chooser.PhoneCallAppLauncher
import com.elberex.profile.ProfileAndroidRouter
import com.elberex.screens.ScreenArguments
import com.elberex.screens.android.screen.list.ListPresenter
import javax.inject.Inject
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class InfoPresenter @Inject constructor(
        private val phoneCallAppLauncher: PhoneCallAppLauncher,
        private val emailAppLauncher: EmailAppLauncher
) : ListPresenter<ProfileAndroidRouter, InfoView, InfoInteractor, ScreenArguments>(), CoroutineScope {
    /**
     * Each read returns the main dispatcher with a new Job, so coroutines launched here share no
     * parent job.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + Job()

    override fun showed() {
        super.showed()

        // The interactor work runs on the IO dispatcher and the result is shown on main; any
        // failure is only printed, and fadeOutProgress runs after either outcome.
        launch(coroutineContext) {
            runCatching {
                getView().fadeInProgress()
                getView().showProfileData(withContext(Dispatchers.IO) { getInteractor().getDataWidgets() })
            }.onFailure { it.printStackTrace() }
            getView().fadeOutProgress()
        }
    }

    fun onPhoneClick() {
        getView().showDialogChangeInfo()
    }

    fun onEmptyEmailClick() {
        getView().showEmptyEmailDialog()
    }

    fun onEmptyPhoneClick() {
        getView().showEmptyPhoneDialog()
    }

    fun onEmailClick() {
        getView().showDialogChangeInfo()
    }

    fun onChiefEmailClick(email: String) {
        emailAppLauncher.mailTo(email).start("", false)
    }

    fun onChiefPhoneClick(phone: String) {
        // The length check rejects empty strings and single-character values such as the "-"
        // placeholder the interactor uses for a missing chief phone.
        if(phone.isNotEmpty() && phone.length>1) {
            getView().showPhoneDialog(phone)
        }
    }

    fun onPhoneDialogClick(phone: String) {
        phoneCallAppLauncher.start(phone)
    }

    fun onGroupClick(parentId: Int?) {
        parentId?.let {
            getView().showOnGroupClickDialog(getInteractor().getGroupPath(it))
        }
    }
}
