/*
 * Stand-in for the host's cache of the server's trust store, the JKS file
 * <install>/app-server/conf/security/jssecacerts (password "changeit"). Every part that trusts or
 * imports a CA goes through this one store.
 */
package com.vmware.o11n.security;

import ch.dunes.util.VSOPathConstants;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class JSSECACertsCache {
    private static final char[] PASSWORD = "changeit".toCharArray();
    private static final JSSECACertsCache instance = new JSSECACertsCache();

    private KeyStore keyStore;

    public static JSSECACertsCache getInstance() {
        return instance;
    }

    public static File getFile() {
        return new File(VSOPathConstants.getInstallPath(), "app-server/conf/security/jssecacerts");
    }

    /** Loads the store from its file; a missing file gives an empty store. */
    public synchronized void refreshCache() {
        try {
            KeyStore store = KeyStore.getInstance("JKS");
            File file = getFile();
            if (file.exists()) {
                try (InputStream in = new FileInputStream(file)) {
                    store.load(in, PASSWORD);
                }
            } else {
                store.load(null, PASSWORD);
            }
            keyStore = store;
        } catch (GeneralSecurityException | IOException e) {
            throw new IllegalStateException("Cannot read the trust store " + getFile(), e);
        }
    }

    public synchronized KeyStore getKeyStore() {
        if (keyStore == null) {
            refreshCache();
        }
        return keyStore;
    }

    /**
     * A context that trusts the store as it stands now, as the host's SSL service hands out. An
     * empty store trusts no chain.
     */
    public SSLContext newSslContext(String protocol) throws GeneralSecurityException {
        refreshCache();
        TrustManager[] managers = { new NoTrust() };
        if (getKeyStore().size() > 0) {
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(getKeyStore());
            managers = tmf.getTrustManagers();
        }
        SSLContext context = SSLContext.getInstance(protocol);
        context.init(null, managers, null);
        return context;
    }

    /** The trust check of an empty store: every chain is untrusted. */
    private static class NoTrust implements X509TrustManager {
        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            checkServerTrusted(chain, authType);
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            throw new CertificateException("The trust store holds no certificate");
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return new X509Certificate[0];
        }
    }

    public X509Certificate getCertificate(String alias) throws GeneralSecurityException {
        return (X509Certificate) getKeyStore().getCertificate(alias);
    }

    /** Stores the certificate under the alias and saves the file. */
    public synchronized void addCertificate(String alias, Certificate cert) throws GeneralSecurityException, IOException {
        refreshCache();
        keyStore.setCertificateEntry(alias, cert);
        save();
    }

    /** Removes the alias and saves the file; false when the alias is unknown or saving fails. */
    public synchronized boolean removeCertificateFromKeyStore(String alias) {
        try {
            refreshCache();
            if (alias == null || !keyStore.containsAlias(alias)) {
                return false;
            }
            keyStore.deleteEntry(alias);
            save();
            return true;
        } catch (GeneralSecurityException | IOException e) {
            return false;
        }
    }

    private void save() throws GeneralSecurityException, IOException {
        File file = getFile();
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            keyStore.store(out, PASSWORD);
        }
    }
}
