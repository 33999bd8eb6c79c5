/*
 * Chooses which stub the view shows when the screen appears, based on the user's personal-data
 * state, and sends the stub's buttons to the profile or support screens. Availability is checked
 * first, and only then does the status string pick one of four stubs. isAvailableSupport tells
 * whether any support channel is configured.
 */
package com.elberex.tasks.screens.stub

import com.elberex.core.app.BaseApp
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.utils.StringUtils
import com.elberex.screens.ScreenArguments
import com.elberex.screens.types.base.presenter.Presenter
import com.elberex.tasks.TasksRouter
import com.elberex.tasks.providers.TasksStringProvider

class StubPresenter : Presenter<TasksRouter, StubView, StubInteractor, ScreenArguments>() {
    private val stringProvider: TasksStringProvider =
        BaseApp.getApplication().getAssembly().getInstance(TasksStringProvider::class.java)

    private val configurationManager: ConfigurationManager =
        BaseApp.getApplication().getAssembly().getInstance(ConfigurationManager::class.java)

    override fun showed() {
        super.showed()
        if (interactor.isAvailablePersonalData()) {
            // Any other status, including the empty string for missing data, shows no stub at all.
            when (interactor.getPersonalDataStatus()) {
                "check" -> view.showPersonalDataCheckStub()
                "blocked" -> view.showPersonalDataBlockedStub(
                    stringProvider.getDescription(personalDataComment)
                )

                "filling" -> view.showPersonalDataFillingStub()
                "reject" -> view.showPersonalDataRejectStub()
            }
        } else {
            view.showNoAccessStub()
        }
    }

    /**
     * Computed on each access, so the comment is fetched from the interactor only in the blocked
     * case.
     */
    private val personalDataComment: String
        get() {
            return interactor.getPersonalDataComment()
        }

    fun openProfile() {
        router.startProfileScreen()
    }

    fun openSupport() {
        router.startSupportScreen()
    }

    // Support is available when any contact channel is configured
    fun isAvailableSupport(): Boolean {
        val support = configurationManager.getConfiguration().support
        // Intercom counts only when both the app id and the key are set. An app id with an empty
        // key and no mail, phone or faq gives false, and a null support block also gives false.
        return support != null && (!StringUtils.isEmpty(support.mail)
                || !StringUtils.isEmpty(support.phone)
                || !StringUtils.isEmpty(support.faq)
                || (!support.intercomAppId.isNullOrEmpty()
                && !support.intercomKey.isNullOrEmpty()))
    }
}
