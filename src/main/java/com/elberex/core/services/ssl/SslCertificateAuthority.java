/*
 * Certificates added with addCustomCertificate go into an in-memory key store. build turns the
 * system trust store, and that key store if anything was added, into trust managers. It wraps them
 * in CompositeTrustManager, which accepts a chain as soon as one of them does. The SSLContext and
 * the same trust manager are returned together, so certificates must be added before build is
 * called.
 */
package com.elberex.core.services.ssl;

import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Builds the app's TLS setup: servers are trusted when the system's certificate authorities trust
 * them, or when their chain leads to one of the certificates the app ships (added here).
 */
public class SslCertificateAuthority {

    private final KeyStore customStore;
    /**
     * Counts successful additions. build adds the custom trust manager only when the count is
     * above 0, so an empty store never takes part.
     */
    private int customCount = 0;

    public SslCertificateAuthority() {
        try {
            customStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading with a null stream creates an empty store, which a KeyStore needs before
            // entries can be set.
            customStore.load(null, null);
        } catch (GeneralSecurityException | IOException e) {
            throw new IllegalStateException("No key store for custom certificates", e);
        }
    }

    /**
     * Adds the X.509 certificate read from stream under alias.
     *
     * @throws IOException when the stream cannot be read or holds no certificate
     */
    public void addCustomCertificate(InputStream stream, String alias) throws IOException {
        try {
            // Reads the first certificate from the stream. The stream is not closed here, so the
            // caller keeps ownership of it.
            X509Certificate certificate = (X509Certificate) CertificateFactory.getInstance("X.509")
                    .generateCertificate(stream);
            // An existing entry under the same alias is replaced, yet customCount still grows.
            customStore.setCertificateEntry(alias, certificate);
            customCount++;
        } catch (GeneralSecurityException e) {
            // Parse and store failures both arrive as GeneralSecurityException and are turned into
            // the one IOException type the method declares.
            throw new IOException("Not a certificate: " + alias, e);
        }
    }

    public SslConfiguration build() {
        try {
            List<X509TrustManager> managers = new ArrayList<>();
            // The system manager comes first, so chains the platform trusts are accepted without
            // consulting the shipped certificates.
            managers.add(trustManagerOf(null));
            if (customCount > 0) {
                managers.add(trustManagerOf(customStore));
            }
            X509TrustManager trustManager = new CompositeTrustManager(managers);
            SSLContext context = SSLContext.getInstance("TLS");
            // Null key managers mean no client certificate is offered; a null SecureRandom uses
            // the platform default.
            context.init(null, new TrustManager[]{trustManager}, null);
            return new SslConfiguration(context, trustManager);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("TLS is not available", e);
        }
    }

    /**
     * Trust manager of the given store; null gives the system's.
     */
    private static X509TrustManager trustManagerOf(KeyStore store) throws GeneralSecurityException {
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // Initialising with null makes the factory use the platform's default trust store.
        factory.init(store);
        for (TrustManager manager : factory.getTrustManagers()) {
            if (manager instanceof X509TrustManager) {
                return (X509TrustManager) manager;
            }
        }
        throw new GeneralSecurityException("No X509 trust manager");
    }

    /**
     * Trusts a chain when any of its managers does.
     */
    private static final class CompositeTrustManager implements X509TrustManager {
        private final List<X509TrustManager> managers;

        CompositeTrustManager(List<X509TrustManager> managers) {
            this.managers = managers;
        }

        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            // build always adds the system manager, so the list is never empty and last is set
            // whenever the loop ends without returning.
            CertificateException last = null;
            for (X509TrustManager manager : managers) {
                try {
                    manager.checkClientTrusted(chain, authType);
                    return;
                } catch (CertificateException e) {
                    last = e;
                }
            }
            throw last;
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            CertificateException last = null;
            for (X509TrustManager manager : managers) {
                try {
                    manager.checkServerTrusted(chain, authType);
                    return;
                } catch (CertificateException e) {
                    last = e;
                }
            }
            throw last;
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            // Union of all the managers' issuers, with the system ones first.
            List<X509Certificate> issuers = new ArrayList<>();
            for (X509TrustManager manager : managers) {
                for (X509Certificate issuer : manager.getAcceptedIssuers()) {
                    issuers.add(issuer);
                }
            }
            return issuers.toArray(new X509Certificate[0]);
        }
    }
}
