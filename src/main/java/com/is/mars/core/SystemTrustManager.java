/*
 * Acts as an X509 trust manager that hands every check to the platform's default one. The delegate
 * is looked up once, in the constructor, by initialising a TrustManagerFactory with no key store
 * and taking the first X509 trust manager it offers. TlsSocketFactory creates it and passes itself
 * in, keeping that reference in a field.
 */
package com.is.mars.core;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

final class SystemTrustManager implements X509TrustManager {
    /**
     * The socket factory that built this manager.
     */
    final TlsSocketFactory factory;
    private final X509TrustManager delegate;

    SystemTrustManager(TlsSocketFactory paramTlsSocketFactory) throws NoSuchAlgorithmException, KeyStoreException {
        this.factory = paramTlsSocketFactory;
        // Lookup happens here, so a missing default algorithm or trust manager surfaces as a
        // constructor exception.
        this.delegate = findSystemTrustManager();
    }

    // Validates certificates against the platform's default trust store.
    private static X509TrustManager findSystemTrustManager() throws NoSuchAlgorithmException, KeyStoreException {
        TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // A null key store tells the factory to use the platform's default trust store.
        trustManagerFactory.init((KeyStore) null);
        // The first X509 trust manager found wins; if none exists a KeyStoreException is thrown.
        for (TrustManager trustManager : trustManagerFactory.getTrustManagers()) {
            if (trustManager instanceof X509TrustManager) {
                return (X509TrustManager) trustManager;
            }
        }
        throw new KeyStoreException("No X509TrustManager available");
    }

    @Override
    public final X509Certificate[] getAcceptedIssuers() {
        return delegate.getAcceptedIssuers();
    }

    @Override
    public final void checkServerTrusted(X509Certificate[] paramArrayOfX509Certificate, String paramString) throws CertificateException {
        // A chain the delegate rejects raises CertificateException, which propagates unchanged.
        delegate.checkServerTrusted(paramArrayOfX509Certificate, paramString);
    }

    @Override
    public final void checkClientTrusted(X509Certificate[] paramArrayOfX509Certificate, String paramString) throws CertificateException {
        delegate.checkClientTrusted(paramArrayOfX509Certificate, paramString);
    }
}
