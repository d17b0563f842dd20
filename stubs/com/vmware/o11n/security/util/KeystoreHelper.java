/* Stand-in for the host's trust-store helpers. */
package com.vmware.o11n.security.util;

import java.io.IOException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Set;

public final class KeystoreHelper {
    /** The server's trust store, read anew from its file. */
    public static KeyStore loadKeyStore() throws KeyStoreException, NoSuchAlgorithmException, CertificateException, IOException {
        com.vmware.o11n.security.JSSECACertsCache cache = com.vmware.o11n.security.JSSECACertsCache.getInstance();
        cache.refreshCache();
        return cache.getKeyStore();
    }

    public static void importCertificates(Set<String> base64Certificates) throws CertificateException, IOException {
        throw new UnsupportedOperationException("stand-in");
    }

    public static String getThumbprint(X509Certificate cert) throws CertificateException {
        throw new UnsupportedOperationException("stand-in");
    }

}
