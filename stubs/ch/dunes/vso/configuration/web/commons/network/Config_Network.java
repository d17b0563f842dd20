/*
 * Stand-in for the host configuration library's network settings. The binding lives in the server
 * settings (VcoConfiguration, <install>/app-server/conf/vmo.properties) under the keys
 * ch.dunes.network.ip (bind address) and ch.dunes.network.https.port; initialize reads them,
 * saveState writes them (an unset value removes its key). Certificates, from a PEM or DER file or
 * fetched from a TLS peer, go to the server's trust store (JSSECACertsCache) under the alias given
 * or else the subject's CN in lower case (the whole subject DN when it has no CN).
 */
package ch.dunes.vso.configuration.web.commons.network;

import ch.dunes.crypto.validation.CertUtils;
import ch.dunes.net.SSLCertificateGetter;
import ch.dunes.util.VSOPathConstants;
import ch.dunes.vso.configuration.web.commons.ConfigurationEntry;

import com.vmware.o11n.configuration.VcoConfiguration;
import com.vmware.o11n.security.JSSECACertsCache;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.Proxy;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Collection;
import java.util.HexFormat;
import java.util.Properties;

public class Config_Network {
    static final String IP_KEY = "ch.dunes.network.ip";
    static final String HTTPS_PORT_KEY = "ch.dunes.network.https.port";

    private String ipAddress;
    private String https;
    private String newRemoteUrl;

    public void initialize(ConfigurationEntry entry) {
        Properties settings = VcoConfiguration.getVcoConfiguration(VSOPathConstants.getInstallPath()).getProperties();
        ipAddress = settings.getProperty(IP_KEY);
        https = settings.getProperty(HTTPS_PORT_KEY);
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public String getAdresseIp() {
        return ipAddress;
    }

    public void setHttps(String port) {
        this.https = port;
    }

    public String getHttps() {
        return https;
    }

    public boolean saveState() {
        VcoConfiguration configuration = VcoConfiguration.getVcoConfiguration(VSOPathConstants.getInstallPath());
        put(configuration.getProperties(), IP_KEY, ipAddress);
        put(configuration.getProperties(), HTTPS_PORT_KEY, https);
        try {
            configuration.store();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return true;
    }

    private static void put(Properties settings, String key, String value) {
        if (value == null) {
            settings.remove(key);
        } else {
            settings.setProperty(key, value);
        }
    }

    /** Stores the file's (first) certificate in the trust store; false when the file holds none. */
    public boolean addCertificate(File file) {
        X509Certificate cert;
        try (InputStream in = new FileInputStream(file)) {
            Collection<? extends Certificate> certs = CertificateFactory.getInstance("X.509").generateCertificates(in);
            if (certs.isEmpty()) {
                return false;
            }
            cert = (X509Certificate) certs.iterator().next();
        } catch (CertificateException e) {
            return false;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        try {
            JSSECACertsCache.getInstance().addCertificate(aliasOf(cert), cert);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
        return true;
    }

    private static String aliasOf(X509Certificate cert) {
        String cn = CertUtils.getFromDN(cert.getSubjectX500Principal(), "CN");
        return (cn != null ? cn : cert.getSubjectX500Principal().getName()).toLowerCase();
    }

    public void setNewRemoteUrl(String url) {
        this.newRemoteUrl = url;
    }

    public String getNewRemoteUrl() {
        return newRemoteUrl;
    }

    /**
     * Stores the topmost certificate the peer presents (its CA when sent, its own when
     * self-signed); null on success, the reason otherwise.
     */
    public String doGetCertificateRemoteUsingProxy(String url, Proxy proxy, String alias) {
        try {
            Certificate[] chain = new SSLCertificateGetter(url, proxy).getPeerCertificates();
            X509Certificate ca = (X509Certificate) chain[chain.length - 1];
            JSSECACertsCache.getInstance().addCertificate(alias != null ? alias : aliasOf(ca), ca);
            return null;
        } catch (IOException | GeneralSecurityException e) {
            return e.getMessage() != null ? e.getMessage() : e.toString();
        }
    }

    /** Subject, issuer, serial, validity and SHA-1 fingerprint of the peer's own certificate. */
    public Properties getRemoteCertificateProps(Proxy proxy) {
        try {
            X509Certificate cert = (X509Certificate) new SSLCertificateGetter(newRemoteUrl, proxy).getPeerCertificates()[0];
            Properties props = new Properties();
            props.setProperty("Subject", cert.getSubjectX500Principal().getName());
            props.setProperty("Issuer", cert.getIssuerX500Principal().getName());
            props.setProperty("Serial number", CertUtils.getSerial(cert));
            props.setProperty("Valid from", String.valueOf(cert.getNotBefore()));
            props.setProperty("Valid until", String.valueOf(cert.getNotAfter()));
            byte[] sha1 = MessageDigest.getInstance("SHA-1").digest(cert.getEncoded());
            props.setProperty("SHA-1 fingerprint", HexFormat.ofDelimiter(":").withUpperCase().formatHex(sha1));
            return props;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

}
