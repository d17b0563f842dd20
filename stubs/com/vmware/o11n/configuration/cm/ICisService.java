/* Stand-in for the host's client of a component manager. */
package com.vmware.o11n.configuration.cm;

import java.net.URI;
import java.net.URL;
import java.util.List;
import java.util.Set;

public interface ICisService {
    URI getSsoAdminUri(String cmUrl, String user, String password);

    URI getSsoStsUri(String cmUrl, String user, String password);

    URL getLicensingServiceUrl(String cmUrl, String user, String password);

    List<URI> getVcSdkUris(String cmUrl, String user, String password);

    Set<String> getCISCertificates(String cmUrl, String user, String password);
}
