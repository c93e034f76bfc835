/*
 * Builds an SSLSocketFactory that trusts only the X.509 certificates read from the given streams.
 * The certificates are loaded into a fresh in-memory KeyStore, a TrustManagerFactory is
 * initialised from that store, and a TLS context is built with its trust managers and a new
 * SecureRandom. Any exception along the way is printed and the method returns null.
 */
package cn.zallenia.jj.mvp.module;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateFactory;
import java.util.ArrayList;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

/**
 * <p/>
 * 用于添加自有证书
 */
public class OkHttpClientManager {

    /**
     * 获取证书，创建SSLContext
     */
    public static SSLSocketFactory getSslSocketFactory(
            ArrayList<InputStream> certificates) {
        SSLSocketFactory sSLSocketFactory = null;
        try {
            CertificateFactory cf;
            cf = CertificateFactory.getInstance("X.509");
            KeyStore keyStore = KeyStore.getInstance(KeyStore
                    .getDefaultType());
            // load(null) initialises an empty keystore; setCertificateEntry throws on a keystore
            // that was never loaded.
            keyStore.load(null);

            int index = 0;
            for (InputStream certificate : certificates) {
                // Aliases are the list positions, "0", "1" and so on, so entries never overwrite
                // each other; each stream is closed after it is parsed.
                keyStore.setCertificateEntry(Integer.toString(index++),
                        cf.generateCertificate(certificate));

                if (certificate != null) {
                    try {
                        certificate.close();
                    } catch (IOException e) {
                    }
                }
            }
            SSLContext sSLContext = SSLContext.getInstance("TLS");

            TrustManagerFactory trustManagerFactory = TrustManagerFactory
                    .getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init(keyStore);
            sSLContext.init(null, trustManagerFactory.getTrustManagers(),
                    new SecureRandom());
            sSLSocketFactory = sSLContext.getSocketFactory();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return sSLSocketFactory;
    }
}
