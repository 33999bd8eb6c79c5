/*
 * Supplies an OkHttp Authenticator for injection, built from the injected AuthInteractor and an
 * AuthStorage wrapped around the injected key-value store. Each get call creates a new
 * authenticator and a new AuthStorage over the same store.
 */
package com.elberex.core.di;

import com.elberex.core.services.auth.AuthInteractor;
import com.elberex.core.services.auth.AuthStorage;
import com.elberex.core.services.auth.ElberexAuthenticator;
import com.elberex.keyvaluestore.KeyValueStore;

import javax.inject.Inject;
import javax.inject.Provider;

import okhttp3.Authenticator;

public class AuthenticatorProvider implements Provider<Authenticator> {

    protected final KeyValueStore store;
    protected final AuthInteractor authInteractor;

    @Inject
    public AuthenticatorProvider(final AuthInteractor authInteractor, final KeyValueStore store) {
        this.store = store;
        this.authInteractor = authInteractor;
    }

    @Override
    public Authenticator get() {
        return new ElberexAuthenticator(authInteractor, new AuthStorage(store));
    }
}
