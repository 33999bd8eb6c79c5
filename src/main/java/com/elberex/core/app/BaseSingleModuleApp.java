/*
 * Specializes BaseApp for an app with a single module. The start module id is whatever the
 * subclass returns from getModuleId, and an Authenticator binding is added to the assembly. That
 * binding prefers a subclass-supplied dev authenticator and falls back to ElberexAuthenticator.
 */
package com.elberex.core.app;

import com.elberex.core.services.auth.AuthInteractor;
import com.elberex.core.services.auth.AuthStorage;
import com.elberex.core.services.auth.ElberexAuthenticator;
import com.elberex.feather.Provides;
import com.elberex.modules.Module;
import com.elberex.screens.assembly.Assembly;
import com.elberex.screens.assembly.DependencyContainer;

import javax.inject.Inject;

import okhttp3.Authenticator;

/**
 * Base class for android application which contains only one module.
 *
 */
public abstract class BaseSingleModuleApp extends BaseApp {

    protected abstract Module getModule();
    protected abstract int getModuleId();


    /**
     * The Authenticator bound here is the one BaseApp's provideOkClient receives; it decides how
     * the authenticated client answers authentication challenges, while the basic client gets
     * none.
     */
    @Override
    protected void addDependencies(Assembly assembly) {
        super.addDependencies(assembly);

        assembly.addDependencyContainer(new DependencyContainer() {

            @Provides
            @Inject
            public Authenticator provideAuthenticator(AuthInteractor authInteractor, AuthStorage authStorage) {
                // A non-null dev authenticator takes precedence; returning null falls back to
                // ElberexAuthenticator.
                Authenticator devAuthenticator = getDevAuthenticator(authInteractor, authStorage);
                return devAuthenticator != null ? devAuthenticator : new ElberexAuthenticator(authInteractor, authStorage);
            }
        });
    }

    protected abstract Authenticator getDevAuthenticator(AuthInteractor authInteractor, AuthStorage authStorage);

    /**
     * Delegates to the subclass, so the app starts at the module whose id getModuleId returns.
     */
    @Override
    public int getStartModuleId() {
        return getModuleId();
    }
}
