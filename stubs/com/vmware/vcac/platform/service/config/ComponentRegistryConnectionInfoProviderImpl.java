/* Stand-in for a component registry's connection information: its URI and SSL certificate. */
package com.vmware.vcac.platform.service.config;

import com.vmware.vcac.platform.config.ComponentRegistryConnectionInfoProvider;

import java.net.URI;
import java.security.cert.X509Certificate;

public class ComponentRegistryConnectionInfoProviderImpl implements ComponentRegistryConnectionInfoProvider {
    private final URI uri;
    private final X509Certificate certificate;

    public ComponentRegistryConnectionInfoProviderImpl(URI uri, X509Certificate certificate) {
        this.uri = uri;
        this.certificate = certificate;
    }

    @Override
    public URI getComponentRegistryUri() {
        return uri;
    }

    @Override
    public X509Certificate getComponentRegistrySslCertificate() {
        return certificate;
    }

}
