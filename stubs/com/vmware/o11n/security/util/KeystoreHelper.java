/*
 * Stand-in for the host's trust-store helpers. loadKeyStore reads the trust store (JSSECACertsCache)
 * anew; importCertificates stores base64 DER certificates in it under their thumbprint;
 * getThumbprint is the SHA-1 of the DER, lower-case hex.
 */
package com.vmware.o11n.security.util;

import com.vmware.o11n.security.JSSECACertsCache;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Base64;
import java.util.HexFormat;
import java.util.Set;

public final class KeystoreHelper {
    /** The server's trust store, read anew from its file. */
    public static KeyStore loadKeyStore() throws KeyStoreException, NoSuchAlgorithmException, CertificateException, IOException {
        JSSECACertsCache cache = JSSECACertsCache.getInstance();
        cache.refreshCache();
        return cache.getKeyStore();
    }

    public static void importCertificates(Set<String> base64Certificates) throws CertificateException, IOException {
        CertificateFactory factory = CertificateFactory.getInstance("X.509");
        for (String base64 : base64Certificates) {
            X509Certificate cert = (X509Certificate) factory.generateCertificate(
                new ByteArrayInputStream(Base64.getMimeDecoder().decode(base64)));
            try {
                JSSECACertsCache.getInstance().addCertificate(getThumbprint(cert), cert);
            } catch (GeneralSecurityException e) {
                throw new CertificateException("Cannot store " + cert.getSubjectX500Principal() + " in the trust store", e);
            }
        }
    }

    public static String getThumbprint(X509Certificate cert) throws CertificateException {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-1").digest(cert.getEncoded()));
        } catch (NoSuchAlgorithmException e) {
            throw new CertificateException(e);
        }
    }

}
