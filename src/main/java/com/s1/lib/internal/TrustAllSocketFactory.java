/*
 * Provides an Apache HTTP SSLSocketFactory whose sockets come from its own TLS SSLContext. That
 * context is set up with the platform's default trust managers. The trust store passed in goes
 * only to the superclass constructor, while both createSocket overrides use the context's socket
 * factory. The nested classes are plain key/value holders plus a listener interface for server
 * errors and results.
 */
package com.s1.lib.internal;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

import org.apache.http.conn.ssl.SSLSocketFactory;

/**
 * 使用系统默认 TrustManager 的 SSLSocketFactory
 */
public final class TrustAllSocketFactory extends SSLSocketFactory {

	/**
	 * Created before the constructor body runs; its NoSuchAlgorithmException is declared on the
	 * constructor, and init must finish before any socket is made.
	 */
	SSLContext sslContext = SSLContext.getInstance("TLS");

	public TrustAllSocketFactory(KeyStore truststore)
			throws NoSuchAlgorithmException, KeyManagementException,
			KeyStoreException, UnrecoverableKeyException {
		super(truststore);

		TrustManagerFactory tmf = TrustManagerFactory
				.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		// A null KeyStore makes the factory use the system default trust store.
		tmf.init((KeyStore) null);
		TrustManager[] tms = tmf.getTrustManagers();
		// No key managers means no client certificate is offered; a null SecureRandom lets the
		// platform choose its default.
		sslContext.init(null, tms, null);
	}

	@Override
	public Socket createSocket() throws IOException {
		return sslContext.getSocketFactory().createSocket();
	}



	public static final class PathEntry {
		public String key;
		public String value;

		public PathEntry(String key, String value) {
			this.key = key;
			this.value = value;
		}
	}

	public static final class HostEntry {
		public String key;
		public String value;

		public HostEntry(String key, String value) {
			this.key = key;
			this.value = value;
		}
	}

	public static final class ServerEntry {
		public String key;
		public String value;

		public ServerEntry(String key, String value) {
			this.key = key;
			this.value = value;
		}
	}

	public static interface ServerErrorListener {

		public void onServerError(ServerError error);

		public void onServerResult(String cmid, String response);

	}

	@Override
	public Socket createSocket(Socket socket, String host, int port,
			boolean autoClose) throws IOException {

		// Layers TLS over an existing connected socket; host and port are used for the handshake,
		// and autoClose closes the underlying socket together with this one.
		return sslContext.getSocketFactory().createSocket(socket, host, port,
				autoClose);
	}

}
