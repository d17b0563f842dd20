/* Stand-in for a component registry's connection information. */
package com.vmware.vcac.platform.service.config;

import com.vmware.vcac.platform.config.ComponentRegistryConnectionInfoProvider;

import java.net.URI;
import java.security.cert.X509Certificate;

public class ComponentRegistryConnectionInfoProviderImpl implements ComponentRegistryConnectionInfoProvider {
    public ComponentRegistryConnectionInfoProviderImpl(URI uri, X509Certificate certificate) {
    }

    @Override
    public URI getComponentRegistryUri() {
        throw new UnsupportedOperationException("stand-in");
    }

    @Override
    public X509Certificate getComponentRegistrySslCertificate() {
        throw new UnsupportedOperationException("stand-in");
    }

}
