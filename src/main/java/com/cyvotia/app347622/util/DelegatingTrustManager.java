/*
 * Wraps the platform's default X509 trust manager. The constructor asks a TrustManagerFactory,
 * initialised with the default CA store, for its first X509TrustManager and keeps it. All three
 * interface methods forward to it unchanged. Construction fails with NoSuchAlgorithmException or
 * KeyStoreException rather than yield an object that cannot check certificates.
 */
package com.cyvotia.app347622.util;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Every check goes to the platform's default trust manager, so a chain it rejects raises
 * CertificateException and aborts the handshake.
 */
final class DelegatingTrustManager implements X509TrustManager {

    private TrustingSocketFactory owner;

    /**
     * Final and set non-null by the constructor, so the check methods need no null test.
     */
    private final X509TrustManager defaultManager;

    /**
     * NoSuchAlgorithmException comes from getInstance when the default algorithm is unavailable,
     * and KeyStoreException comes from init or from the missing-manager check below.
     */
    DelegatingTrustManager(final TrustingSocketFactory owner)
            throws NoSuchAlgorithmException, KeyStoreException {
        this.owner = owner;
        // Certificate checks are delegated to the platform's default trust manager.
        TrustManagerFactory factory =
            TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // A null KeyStore makes the factory use the system's default CA store.
        factory.init((KeyStore) null);
        X509TrustManager found = null;
        // Only the first X509TrustManager is used; any others are ignored.
        for (TrustManager manager : factory.getTrustManagers()) {
            if (manager instanceof X509TrustManager) {
                found = (X509TrustManager) manager;
                break;
            }
        }
        // Fails construction rather than leaving defaultManager null for later calls.
        if (found == null) {
            throw new KeyStoreException("No X509TrustManager available");
        }
        this.defaultManager = found;
    }

    /*@see java.security.cert.X509TrustManager
     * #checkClientTrusted(
     *                java.security.cert.X509Certificate[], java.lang.String)
     */
    @Override
    public final void checkClientTrusted(
            final X509Certificate[] chain,
            final String authType) throws CertificateException {
        // Client chains are judged by the same default manager, which throws CertificateException
        // when it rejects one.
        defaultManager.checkClientTrusted(chain, authType);
    }

    /*@see java.security.cert.X509TrustManager
     * #checkServerTrusted(
     *       java.security.cert.X509Certificate[], java.lang.String)
     */
    @Override
    public final void checkServerTrusted(
            final X509Certificate[] chain,
            final String authType) throws CertificateException {
        // Server chains are accepted only if the default manager accepts them.
        defaultManager.checkServerTrusted(chain, authType);
    }

    /*@see java.security.cert.X509TrustManager#getAcceptedIssuers()
     */
    @Override
    public final X509Certificate[] getAcceptedIssuers() {
        // Reports the default manager's issuers, so peers see the same CA list.
        return defaultManager.getAcceptedIssuers();
    }

}
