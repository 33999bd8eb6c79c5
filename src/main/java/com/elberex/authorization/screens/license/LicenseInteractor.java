/*
 * Holds the data calls behind the license screen: fetching the license text, accepting it, and
 * wiping stored tokens. Both network calls come from the auth Retrofit service. They are
 * subscribed on the RxJava io scheduler and deliver results on the injected main-thread scheduler,
 * so the presenter can update views directly in its observers.
 */
package com.elberex.authorization.screens.license;

import com.elberex.authorization.beans.requests.LicenseRequestBean;
import com.elberex.authorization.services.AuthRetrofitInteractorService;
import com.elberex.core.data.api.BaseElberexBean;
import com.elberex.core.di.annotations.MainThread;
import com.elberex.core.services.auth.AuthStorage;
import com.elberex.core.services.auth.LicenseStorage;
import com.elberex.screens.types.base.interactor.Interactor;

import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import javax.inject.Inject;

public class LicenseInteractor extends Interactor {

    private final AuthRetrofitInteractorService authInteractorService;
    private final Scheduler mainScheduler;
    private final AuthStorage storage;
    private final LicenseStorage licenseStorage;

    @Inject
    public LicenseInteractor(
            AuthRetrofitInteractorService interactorService,
            @MainThread Scheduler scheduler,
            AuthStorage storage,
            LicenseStorage licenseStorage
    ) {
        this.authInteractorService = interactorService;
        this.mainScheduler = scheduler;
        this.storage = storage;
        this.licenseStorage = licenseStorage;
    }

    public Single<LicenseRequestBean> licenseRequest() {
        return this.authInteractorService
                .getLicense()
                .subscribeOn(Schedulers.io())
                .observeOn(mainScheduler);
    }

    public Single<BaseElberexBean<Integer, Object>> acceptLicenseRequest() {
        // The acceptance flag is stored locally when this method is called, before the request is
        // subscribed. It therefore stays set even if the server call later fails or returns an
        // error bean.
        licenseStorage.setLicenseAccepted();
        return this.authInteractorService
                .acceptLicense()
                .subscribeOn(Schedulers.io())
                .observeOn(mainScheduler);
    }

    public void clearTokens() {
        // Both tokens are overwritten with empty strings rather than removed.
        storage.setAccessToken("");
        storage.setRefreshToken("");
    }
}
