/*
 * Plain in-process stand-in for the component manager client: it checks credentials against the
 * sign-in directory (SharedBootstrap.checkCredentials) and derives the services' addresses from the
 * component manager URL's scheme, host and port: SSO admin /sso-admin, token service /sts,
 * licensing /licensing, the one VC SDK /vc/sdk. getCISCertificates connects over TLS to the URL's
 * host and port (443 when none) and returns the presented chain, each certificate base64 DER.
 */
package com.vmware.o11n.configuration.cm;

import com.vmware.o11n.security.util.SharedBootstrap;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

public class CisService implements ICisService {

    @Override
    public URI getSsoAdminUri(String cmUrl, String user, String password) {
        return service(cmUrl, user, password, "/sso-admin");
    }

    @Override
    public URI getSsoStsUri(String cmUrl, String user, String password) {
        return service(cmUrl, user, password, "/sts");
    }

    @Override
    public URL getLicensingServiceUrl(String cmUrl, String user, String password) {
        try {
            return service(cmUrl, user, password, "/licensing").toURL();
        } catch (MalformedURLException e) {
            throw new IllegalArgumentException("Invalid component manager URL " + cmUrl, e);
        }
    }

    @Override
    public List<URI> getVcSdkUris(String cmUrl, String user, String password) {
        return Collections.singletonList(service(cmUrl, user, password, "/vc/sdk"));
    }

    @Override
    public Set<String> getCISCertificates(String cmUrl, String user, String password) {
        URI cm = cmUri(cmUrl, user, password);
        int port = cm.getPort() == -1 ? 443 : cm.getPort();
        TrustManager readOnly = new X509TrustManager() {
            public void checkClientTrusted(X509Certificate[] chain, String authType) {
            }

            public void checkServerTrusted(X509Certificate[] chain, String authType) {
                // only reads the chain; nothing is trusted through this connection
            }

            public X509Certificate[] getAcceptedIssuers() {
                return new X509Certificate[0];
            }
        };
        try {
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(null, new TrustManager[] { readOnly }, null);
            try (SSLSocket socket = (SSLSocket) context.getSocketFactory().createSocket()) {
                socket.connect(new InetSocketAddress(cm.getHost(), port), 10000);
                socket.setSoTimeout(10000);
                socket.startHandshake();
                Set<String> result = new LinkedHashSet<String>();
                for (Certificate cert : socket.getSession().getPeerCertificates()) {
                    result.add(Base64.getEncoder().encodeToString(cert.getEncoded()));
                }
                return result;
            }
        } catch (IOException e) {
            throw new UncheckedIOException("Cannot read the certificates of " + cmUrl, e);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("Cannot read the certificates of " + cmUrl, e);
        }
    }

    private static URI service(String cmUrl, String user, String password, String path) {
        URI cm = cmUri(cmUrl, user, password);
        try {
            return new URI(cm.getScheme(), null, cm.getHost(), cm.getPort(), path, null, null);
        } catch (URISyntaxException e) {
            throw new IllegalArgumentException("Invalid component manager URL " + cmUrl, e);
        }
    }

    private static URI cmUri(String cmUrl, String user, String password) {
        SharedBootstrap.checkCredentials(user, password);
        URI cm = URI.create(cmUrl);
        if (cm.getScheme() == null || cm.getHost() == null) {
            throw new IllegalArgumentException("Invalid component manager URL " + cmUrl);
        }
        return cm;
    }
}
