/*
 * Stand-in for the host configuration library's package-signing keystore: the JKS file
 * <install>/app-server/conf/security/package-signing.jks (store and key password "changeit"), one
 * RSA key with its certificate under the alias "package-signing".
 */
package ch.dunes.vso.configuration.web.commons.keystore;

import ch.dunes.util.VSOPathConstants;
import ch.dunes.vso.configuration.web.commons.ConfigurationEntry;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Base64;
import java.util.Date;

import org.bouncycastle.asn1.x509.X509Name;
import org.bouncycastle.jce.PKCS10CertificationRequest;
import org.bouncycastle.jce.PrincipalUtil;
import org.bouncycastle.x509.X509V3CertificateGenerator;

public class Config_KeyStore {
    private static final char[] PASSWORD = "changeit".toCharArray();
    private static final String ALIAS = "package-signing";

    private X509Certificate certificate;
    private PrivateKey key;

    public static File getFile() {
        return new File(VSOPathConstants.getInstallPath(), "app-server/conf/security/package-signing.jks");
    }

    /** Reads the stored key and certificate; none while the keystore file is missing. */
    public void initialize(ConfigurationEntry entry) {
        certificate = null;
        key = null;
        File file = getFile();
        if (!file.exists()) {
            return;
        }
        try (InputStream in = new FileInputStream(file)) {
            KeyStore ks = KeyStore.getInstance("JKS");
            ks.load(in, PASSWORD);
            certificate = (X509Certificate) ks.getCertificate(ALIAS);
            key = (PrivateKey) ks.getKey(ALIAS, PASSWORD);
        } catch (Exception e) {
            throw new IllegalStateException("Cannot read the package signing keystore " + file, e);
        }
    }

    /** The subject of the stored certificate, null when there is none. */
    public String getSelfCertLabel() {
        return certificate == null ? null : subject().toString();
    }

    /** Whether the stored certificate is self-signed or by whom it was issued, null when there is none. */
    public String getSignedLabel() {
        if (certificate == null) {
            return null;
        }
        try {
            X509Name issuer = PrincipalUtil.getIssuerX509Principal(certificate);
            return issuer.equals(subject()) ? "Self-signed" : "Issued by " + issuer;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Makes a new RSA key and a self-signed certificate for the name and stores them; "" or the reason it failed. */
    public String createKeyStore(X509Name name) {
        try {
            KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
            gen.initialize(2048);
            KeyPair pair = gen.generateKeyPair();
            long now = System.currentTimeMillis();
            X509V3CertificateGenerator g = new X509V3CertificateGenerator();
            g.setSerialNumber(BigInteger.valueOf(now));
            g.setSubjectDN(name);
            g.setIssuerDN(name);
            g.setNotBefore(new Date(now - 86400000L));
            g.setNotAfter(new Date(now + 86400000L * 3650));
            g.setPublicKey(pair.getPublic());
            g.setSignatureAlgorithm("SHA256withRSA");
            X509Certificate cert = g.generate(pair.getPrivate());

            KeyStore ks = KeyStore.getInstance("JKS");
            ks.load(null, PASSWORD);
            ks.setKeyEntry(ALIAS, pair.getPrivate(), PASSWORD, new Certificate[] { cert });
            File file = getFile();
            file.getParentFile().mkdirs();
            try (OutputStream out = new FileOutputStream(file)) {
                ks.store(out, PASSWORD);
            }
            certificate = cert;
            key = pair.getPrivate();
            return "";
        } catch (Exception e) {
            return e.getMessage() != null ? e.getMessage() : e.toString();
        }
    }

    /** A PKCS#10 request (PEM) for the stored key and the certificate's subject. */
    public ByteArrayInputStream exportCSR() throws Exception {
        if (certificate == null || key == null) {
            throw new IllegalStateException("No package signing key in " + getFile());
        }
        PKCS10CertificationRequest csr = new PKCS10CertificationRequest("SHA256withRSA", subject(),
            certificate.getPublicKey(), null, key, null);
        String pem = "-----BEGIN CERTIFICATE REQUEST-----\n"
            + Base64.getMimeEncoder(64, "\n".getBytes(StandardCharsets.US_ASCII)).encodeToString(csr.getEncoded())
            + "\n-----END CERTIFICATE REQUEST-----\n";
        return new ByteArrayInputStream(pem.getBytes(StandardCharsets.US_ASCII));
    }

    private X509Name subject() {
        try {
            return PrincipalUtil.getSubjectX509Principal(certificate);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
