/*
 * Decides whether the empty screen shows a support button. It checks the app configuration each
 * time the view is created. A tap on the button is sent on to the router. The button is shown when
 * at least one support channel is configured.
 */
package com.elberex.core.screens.empty_support

import com.elberex.core.app.BaseApp
import com.elberex.core.screens.BaseRouter
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.screens.ScreenArguments
import com.elberex.screens.types.base.interactor.Interactor
import com.elberex.screens.types.base.presenter.Presenter

class EmptySupportPresenter : Presenter<BaseRouter, EmptySupportAndroidView, Interactor, ScreenArguments>() {

    /**
     * Resolved from the application's assembly when the presenter is built, so the application
     * must be set up first.
     */
    private val configurationManager: ConfigurationManager = BaseApp.getApplication().getAssembly().getInstance(
        ConfigurationManager::class.java)

    override fun viewCreated() {
        super.viewCreated()
        // A null support block makes every flag below false, so the button is hidden.
        val support = configurationManager.configuration.support
        val isMailNotEmpty = support?.mail.isNullOrEmpty().not()
        val isPhoneNotEmpty = support?.phone.isNullOrEmpty().not()
        val isFAQNotEmpty = support?.faq.isNullOrEmpty().not()
        // Intercom counts only when both its app id and key are non-empty. An app id with an empty
        // key is not enough.
        val isIntercomEnabled = support?.intercomAppId.isNullOrEmpty().not() && support?.intercomKey.isNullOrEmpty().not()
        // For example, mail "" and phone null with a FAQ set shows the button. With no channel at
        // all it is hidden.
        if (isMailNotEmpty || isPhoneNotEmpty || isFAQNotEmpty || isIntercomEnabled) {
            view.showSupportButton()
        } else {
            view.hideSupportButtons()
        }
    }

    fun onSupportClick() {
        router.startSupportContactsScreen()
    }
}
