/*
 * Extends the Apache HttpClient SSLSocketFactory so that sockets come from its own TLS SSLContext,
 * whose only trust manager is a SystemTrustManager. The key store still goes to the parent
 * constructor, but both createSocket overrides use the private context. The layered form also runs
 * the parent's hostname verifier on the new socket.
 */
package com.is.mars.core;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;

import org.apache.http.conn.ssl.SSLSocketFactory;

public final class TlsSocketFactory extends SSLSocketFactory {
    /**
     * This initializer runs after super(...) and before the constructor body, so the context
     * exists when init is called.
     */
    SSLContext sslContext = SSLContext.getInstance("TLS");

    public TlsSocketFactory(final KeyStore paramKeyStore) throws KeyManagementException, KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException {
        super(paramKeyStore);
        // Passes this before construction has finished.
        TrustManager aTrustManager = new SystemTrustManager(this);
        // No key managers means no client certificate is offered; the null random source selects
        // the default.
        sslContext.init(null, new TrustManager[]{aTrustManager}, null);
    }

    @Override
    public final Socket createSocket() throws IOException {
        // Returns an unconnected socket; the caller connects it.
        return this.sslContext.getSocketFactory().createSocket();
    }

    @Override
    public final Socket createSocket(final Socket paramSocket, final String paramString, final int paramInt, final boolean paramBoolean) throws IOException {
        // Wraps an already connected plain socket; the boolean decides whether closing the TLS
        // socket also closes the one beneath it.
        SSLSocket sslSocket = (SSLSocket) sslContext.getSocketFactory().createSocket(paramSocket, paramString, paramInt, paramBoolean);
        // Layered sockets bypass the parent's hostname check, so verify here.
        getHostnameVerifier().verify(paramString, sslSocket);
        return sslSocket;
    }
}
