/*
 * Presenter for the info bottom sheet, whose single action forwards an email address from the view
 * to an EmailAppLauncher.
 */
package com.elberex.authorization.screens.info_united_url

import com.elberex.authorization.AuthRouter
import com.elberex.core.app.BaseApp
import com.elberex.core.screens.support_chooser.EmailAppLauncher
import com.elberex.screens.ScreenArguments
import com.elberex.screens.types.base.interactor.Interactor
import com.elberex.screens.types.base.presenter.Presenter

class InfoUnitedUrlPresenter : Presenter<AuthRouter, InfoUnitedUrlView, Interactor, ScreenArguments>() {

    /**
     * Resolved once, when the presenter is constructed, from the application-wide assembly, so
     * that assembly must already be set up.
     */
    private val emailAppLauncher: EmailAppLauncher =
            BaseApp.getApplication().assembly.getInstance(EmailAppLauncher::class.java)

    fun openEmail(email: String) {
        emailAppLauncher.start("", true, email)
    }
}
