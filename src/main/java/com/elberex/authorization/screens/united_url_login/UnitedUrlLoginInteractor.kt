/*
 * Lists saved domains as ComponentData, fetches branding or configuration for a chosen domain or
 * company id through the configuration manager, reports connectivity, and maintains saved domain
 * records and an old company id. Every collaborator is taken from the application assembly at
 * construction. Asynchronous work goes through runCoroutineWithEmitter; calls whose outcome nobody
 * needs pass an emitter built with no callbacks.
 */
package com.elberex.authorization.screens.united_url_login

import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.providers.DomainProvider
import com.elberex.core.services.CodeException
import com.elberex.core.services.ErrorCodes
import com.elberex.core.services.auth.AuthStorage
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.services.configuration.data.BrandingResponse
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.core.services.repository.EmitBuilder
import com.elberex.core.services.repository.EmitListener
import com.elberex.core.services.repository.runCoroutineWithEmitter
import com.elberex.screens.types.base.interactor.Interactor

class UnitedUrlLoginInteractor : Interactor() {

    /**
     * All four fields are resolved when the interactor is constructed, so the application assembly
     * must already be available then.
     */
    private val manager: ConfigurationManager = BaseApp.getApplication().assembly.getInstance(ConfigurationManager::class.java)
    private val provider: DomainProvider = BaseApp.getApplication().assembly.getInstance(DomainProvider::class.java)
    private val authStorage: AuthStorage = BaseApp.getApplication().assembly.getInstance(AuthStorage::class.java)
    private val networkStateProvider: NetworkStateProvider = BaseApp.getApplication().assembly.getInstance(
        NetworkStateProvider::class.java
    )
    fun getListDomains(emitter: EmitListener<List<ComponentData>>) {
        runCoroutineWithEmitter(emitter) {
            // The list is sorted with the comparator object and each entry is wrapped in
            // ComponentData, giving the List<ComponentData> type the emitter expects.
            provider.list
                .sortedWith(UnitedUrlLoginInteractorGetListDomainsInvokeSuspendInlinedSortedByDescendingClosure1x1())
                .map { domain ->
                    ComponentData(UnitedUrlLoginInteractorGetListDomainsClosure1x2x1(domain))
                }
        }
    }

    fun isOnline(): Boolean {
        return networkStateProvider.isConnected
    }

    fun getBrandingWithSettings(domain: String, emitter: EmitListener<Unit>) {
        // A separate builder typed to BrandingResponse is needed because the caller's emitter is
        // typed to Unit. onStart passes straight through, while success and error go to closure
        // objects holding the caller's emitter.
        val builder = EmitBuilder<BrandingResponse>()
            .onStart {
                emitter.onStart()
            }
            .onSuccess(UnitedUrlLoginInteractorGetBrandingWithSettingsClosure2(this, emitter))
            .onError(UnitedUrlLoginInteractorGetBrandingWithSettingsClosure3(emitter))
        runCoroutineWithEmitter(builder.build()) {
            manager.updateBranding(domain)
        }
    }

    fun getSettings(companyId: Int?, emitter: EmitListener<Unit>) {
        runCoroutineWithEmitter(emitter) {
            // A null company id never reaches the configuration manager. The emitter receives an
            // AUTH_DOMAIN_NOT_EXIST CodeException instead.
            if (companyId != null) {
                manager.updateConfiguration(companyId)
            } else {
                emitter.onError(CodeException(ErrorCodes.AUTH_DOMAIN_NOT_EXIST))
            }
        }
    }

    fun clearSettings() {
        manager.deleteConfiguration()
    }

    fun getOldCompanyId(): Int {
        return authStorage.oldCompanyId
    }

    fun clearOldCompanyId() {
        authStorage.oldCompanyId = 0
    }

    fun deleteDomain(id: Int) {
        // The builder has no callbacks, so the result of the deletion is not reported here.
        runCoroutineWithEmitter(EmitBuilder<Unit>().build()) {
            provider.deleteObject(id)
        }
    }

    fun updateLastActivity(companyId: Int?) {
        runCoroutineWithEmitter(EmitBuilder<Unit>().build()) {
            // With a null id the block does nothing. Otherwise the current wall-clock time in
            // milliseconds is passed as the last activity.
            companyId?.let { provider.updateLastActivity(it, System.currentTimeMillis()) }
        }
    }
}
