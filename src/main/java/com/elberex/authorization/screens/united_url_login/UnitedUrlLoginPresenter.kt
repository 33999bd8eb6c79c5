/*
 * Drives a screen where the user picks or types a company domain before logging in. When shown, it
 * loads saved domains into the view. A typed domain or a tapped list item becomes a settings
 * request. One shared emitter handles every request: it toggles the login button, sends analytics,
 * and either routes to login or shows a wrong-domain or connection error. Removal is confirmed
 * through the view, then the domain is deleted through the interactor, and the stored company id
 * is cleared if it matched.
 */
package com.elberex.authorization.screens.united_url_login

import com.elberex.authorization.AuthRouter
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IdComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.services.CodeException
import com.elberex.core.services.ErrorCodes
import com.elberex.core.services.analytics.AuthAnalyticService
import com.elberex.core.services.repository.EmitListener
import com.elberex.core.services.repository.MainThreadEmitBuilder
import com.elberex.core.services.repository.Source
import com.elberex.screens.ScreenArguments
import com.elberex.screens.types.base.presenter.Presenter

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job

class UnitedUrlLoginPresenter :
        Presenter<AuthRouter, UnitedUrlLoginView, UnitedUrlLoginInteractor, ScreenArguments>(),
        OnComponentClickListener, CoroutineScope {

    companion object {
        const val REMOVE_DOMAIN = "remove_domain"
        const val CHOOSE_DOMAIN = "choose_domain"
    }

    private val analyticService =
            BaseApp.getApplication().getAssembly().getInstance(AuthAnalyticService::class.java)

    private val httpPrefixes = arrayOf("http://", "https://")

    override fun showed() {
        super.showed()
        // An empty result leaves the list the view already shows untouched.
        interactor.getListDomains(MainThreadEmitBuilder<List<ComponentData>>()
                .onSuccess { data, _ ->
                    if (data.isNotEmpty()) {
                        view.setList(data)
                    }
                }.build()
        )
        view.updateVersion()
    }

    override fun hided() {
        super.hided()
        view.hideKeyboard()
    }

    /**
     * get branding from cloud
     */
    fun getSettings(domain: String?) {
        // Null and blank input both reduce to an empty string, so nothing is requested for them.
        val trimmedDomain = domain?.trim() ?: ""

        if (trimmedDomain.isNotEmpty()) {
            var correctDomain: String

            // strip whitespace, query, scheme and path to get the bare host
            correctDomain = trimmedDomain.replace("\\s".toRegex(), "").split("?")[0]
            httpPrefixes.forEach { prefix ->
                correctDomain = correctDomain.replace(prefix, "")
            }
            correctDomain = correctDomain.split("/")[0]
            
            // A host must contain a dot to be sent; otherwise the error shows the text as the user
            // typed it, not the cleaned host.
            when {
                correctDomain.contains(".") -> {
                    interactor.getBrandingWithSettings(correctDomain, getMainThreadEmitter(correctDomain))
                }
                domain != null -> {
                    view.hideKeyboard()
                    view.showWrongDomain(domain)
                }
            }
        }
    }

    /**
     * Handle click on item
     */
    override fun onComponentClick(item: ComponentData, argument: String?) {
        // The argument string chooses the action; any other value does nothing.
        when (argument) {
            REMOVE_DOMAIN -> {
                (item.data.get(TitleComponent::class.java) as? TitleComponent)?.title?.let {
                    view.showWarningDelete(it, item)
                }
            }
            CHOOSE_DOMAIN -> {
                analyticService.sendClickOnDomainEvent()
                // Settings are fetched by the stored id, and the title is what the error shows if
                // the domain is rejected; last activity is updated right away, without waiting for
                // the result.
                interactor.getSettings((item.data.get(IdComponent::class.java) as? IdComponent)?.id,
                        getMainThreadEmitter((item.data.get(TitleComponent::class.java) as? TitleComponent)?.title))
                interactor.updateLastActivity((item.data.get(IdComponent::class.java) as? IdComponent)?.id)
            }
        }
    }

    /**
     * Remove domain and update list
     */
    fun removeDomain(data: ComponentData) {
        // Items without an IdComponent are ignored entirely, including analytics.
        val domainId = (data.data.get(IdComponent::class.java) as? IdComponent)?.id
        domainId?.also {
            interactor.deleteDomain(it)
            // The remembered company id is cleared only when it points at the domain being
            // removed.
            if (interactor.getOldCompanyId() == it) interactor.clearOldCompanyId()
            view.removeDomain(data)
            analyticService.sendDeleteDomainEvent()
        }
    }

    /**
     * Both onStart and onCompleted call toggleGoToLoginButton, so the button changes once when a
     * request begins and changes back when it ends.
     */
    private fun getMainThreadEmitter(domain: String?): EmitListener<Unit> = MainThreadEmitBuilder<Unit>()
            .onStart {
                view.toggleGoToLoginButton()
                analyticService.sendCorrectDomainEvent()
            }
            .onSuccess { _: Unit, _: Source ->
                router.startLoginScreen()
            }
            .onError { e: Throwable ->
                view.hideKeyboard()
                // Only AUTH_DOMAIN_NOT_EXIST counts as a wrong domain; every other failure,
                // including other CodeExceptions, shows a connection error.
                if (e is CodeException && e.code == ErrorCodes.AUTH_DOMAIN_NOT_EXIST) {
                    view.showWrongDomain(domain ?: "")
                    analyticService.sendIncorrectDomainEvent()
                } else {
                    view.showConnectionError()
                }
            }
            .onCompleted { view.toggleGoToLoginButton() }
            .build()

    fun openLoginHelpScreen() {
        analyticService.sendHowToSigninEvent()
        router.startInfoUnitedUrlScreen()
    }

    fun cancelRemoveDomain() {
        analyticService.sendCancelDeleteDomainEvent()
    }

    /**
     * Each read creates a new Job on the main dispatcher, so coroutines launched through this
     * scope get no common parent job.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + Job()

}
