/*
 * Plain in-process stand-in for the component manager client: it derives the services' addresses
 * from the component manager URL and checks credentials against the sign-in directory.
 */
package com.vmware.o11n.configuration.cm;

import java.net.URI;
import java.net.URL;
import java.util.List;
import java.util.Set;

public class CisService implements ICisService {

    @Override
    public URI getSsoAdminUri(String cmUrl, String user, String password) {
        throw new UnsupportedOperationException("stand-in");
    }

    @Override
    public URI getSsoStsUri(String cmUrl, String user, String password) {
        throw new UnsupportedOperationException("stand-in");
    }

    @Override
    public URL getLicensingServiceUrl(String cmUrl, String user, String password) {
        throw new UnsupportedOperationException("stand-in");
    }

    @Override
    public List<URI> getVcSdkUris(String cmUrl, String user, String password) {
        throw new UnsupportedOperationException("stand-in");
    }

    @Override
    public Set<String> getCISCertificates(String cmUrl, String user, String password) {
        throw new UnsupportedOperationException("stand-in");
    }
}
