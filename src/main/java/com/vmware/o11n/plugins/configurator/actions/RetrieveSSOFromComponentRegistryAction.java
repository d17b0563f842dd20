/*
 * Looks up the single sign-on endpoint URL registered in a component registry reached at a
 * caller-supplied address. execute builds a connection info provider from that address and a
 * certificate taken from the JSSE CA store, clears the shared endpoint caches, then asks the
 * registry for its SSO endpoint without authentication.
 */
package com.vmware.o11n.plugins.configurator.actions;

import com.vmware.o11n.integration.cafe.initialization.JSSECACertificateStore;
import com.vmware.o11n.plugin.sdk.annotation.VsoConstructor;
import com.vmware.o11n.plugin.sdk.annotation.VsoMethod;
import com.vmware.o11n.plugin.sdk.annotation.VsoObject;
import com.vmware.vcac.componentregistry.rest.stubs.EndPoint;
import com.vmware.vcac.core.componentregistry.rest.client.RestClientEndPointFactory;
import com.vmware.vcac.core.componentregistry.rest.client.service.ServiceEndpointCacheManager;
import com.vmware.vcac.platform.config.ComponentRegistryConnectionInfoProvider;
import com.vmware.vcac.platform.rest.client.authentication.NoAuthenticationRequired;
import com.vmware.vcac.platform.service.config.ComponentRegistryConnectionInfoProviderImpl;

import java.net.URI;

@VsoObject(description = "Retrive SSO from Component Registry Action", singleton = false)
public class RetrieveSSOFromComponentRegistryAction {
    
    @VsoConstructor
    public RetrieveSSOFromComponentRegistryAction() {
    }

    @VsoMethod
    public String execute(String componentRegistryUrl) throws Exception {
        RestClientEndPointFactory endPointFactory = new RestClientEndPointFactory(createConnectionInfoProvider(componentRegistryUrl));
        
        // Clears the cached endpoints first so the lookup queries the registry given by this URL.
        ServiceEndpointCacheManager.getInstance().resetCaches();
        
        EndPoint ssoEndPoint = endPointFactory.getEndPointService(NoAuthenticationRequired.INSTANCE).getSsoEndPoint();     
        return ssoEndPoint.getUrl().toString();
    }

    public ComponentRegistryConnectionInfoProvider createConnectionInfoProvider(String componentRegistryUrl) throws Exception {        
        // Reads the certificate stored under the component registry alias; the URI constructor
        // throws for a malformed address.
        JSSECACertificateStore store = new JSSECACertificateStore();
        return new ComponentRegistryConnectionInfoProviderImpl(
                new URI(componentRegistryUrl),
                store.getCertificate("vco.cafe.component-registry.ssl.certificate"));
    }
}
