/* Stand-in for a component registry's connection information. */
package com.vmware.vcac.platform.config;

import java.net.URI;
import java.security.cert.X509Certificate;

public interface ComponentRegistryConnectionInfoProvider {
    URI getComponentRegistryUri();

    X509Certificate getComponentRegistrySslCertificate();
}
