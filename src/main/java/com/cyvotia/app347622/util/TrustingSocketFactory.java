package com.cyvotia.app347622.util;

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

/**
 * Sockets from both createSocket overrides come from sslContext, so DelegatingTrustManager decides trust,
 * not the key store given to super. The base factory's hostname verifier checks both: the layered
 * socket here, the plain one when the base factory connects it.
 */
public final class TrustingSocketFactory extends SSLSocketFactory {

    private SSLContext sslContext = null;

    public TrustingSocketFactory(KeyStore trustStore)
    throws NoSuchAlgorithmException, KeyManagementException,
    KeyStoreException, UnrecoverableKeyException {
        super(trustStore);

        // The trust manager is built first; its constructor throws KeyStoreException if the
        // platform offers no X509TrustManager.
        DelegatingTrustManager trustStrategy = new DelegatingTrustManager(this);
        sslContext = SSLContext.getInstance("TLS");
        // Null key managers mean no client certificate is presented. A null SecureRandom selects
        // the default source.
        sslContext.init(null, new TrustManager[] {trustStrategy}, null);
    }

    @Override
    public final Socket createSocket(
            final Socket socket,
            final String host,
            final int port,
            final boolean autoClose)
               throws IOException {
        final SSLSocket sslSocket = (SSLSocket) sslContext.getSocketFactory()
                     .createSocket(socket, host, port, autoClose);
        // The base factory's host check, which a tunnelled socket would otherwise skip.
        getHostnameVerifier().verify(host, sslSocket);
        return sslSocket;
    }

    @Override
    public final Socket createSocket() throws IOException {
        return sslContext.getSocketFactory().createSocket();
    }
}
