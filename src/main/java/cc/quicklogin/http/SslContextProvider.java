/*
 * Builds a TLS SSLContext once, at construction, with trust managers taken from the given key
 * store, and hands the same context to every caller.
 */
package cc.quicklogin.http;

import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * 以给定证书库为信任库的 SSLContext；证书库为空时信任系统证书
 *
 */
public class SslContextProvider {
    private final SSLContext sslContext;

    public SslContextProvider(KeyStore keyStore) throws GeneralSecurityException {
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // The key store must already be loaded or size() throws KeyStoreException; passing null to
        // init selects the platform default trust store.
        factory.init(keyStore.size() > 0 ? keyStore : null);
        sslContext = SSLContext.getInstance("TLS");
        // No key managers are given, so no client certificate is offered; the null random source
        // leaves the default one in place.
        sslContext.init(null, factory.getTrustManagers(), null);
    }

    public SSLContext getSSLContext() {
        return sslContext;
    }
}
