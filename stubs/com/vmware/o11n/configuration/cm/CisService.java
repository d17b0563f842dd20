/*
 * Plain in-process stand-in for the component manager client: it checks credentials against the
 * sign-in directory (SharedBootstrap.checkCredentials) and derives the services' addresses from the
 * component manager URL's scheme, host and port: SSO admin /sso-admin, token service /sts,
 * licensing /licensing, the one VC SDK /vc/sdk. getCISCertificates reads the chain presented over TLS at the URL
 * (SSLCertificateGetter, port 443 when none) and returns it, each certificate base64 DER.
 */
package com.vmware.o11n.configuration.cm;

import ch.dunes.net.SSLCertificateGetter;

import com.vmware.o11n.security.util.SharedBootstrap;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.security.cert.Certificate;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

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
        String url = cmUri(cmUrl, user, password).toString();
        try {
            Set<String> result = new LinkedHashSet<String>();
            for (Certificate cert : new SSLCertificateGetter(url, null).getPeerCertificates()) {
                result.add(Base64.getEncoder().encodeToString(cert.getEncoded()));
            }
            return result;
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
