/* Stand-in for the host's registration of the server with a component registry. */
package com.vmware.o11n.security.services;

import java.net.URI;
import java.security.cert.X509Certificate;

public interface IComponentRegistryInitializer {
    void registerOrchestratorService(URI registryUri, X509Certificate registryCertificate, String serviceHost, String serviceId) throws Exception;
}
