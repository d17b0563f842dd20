/* Stand-in for the component registry REST client. */
package com.vmware.vcac.core.componentregistry.rest.client;

import com.vmware.vcac.componentregistry.rest.stubs.EndPoint;
import com.vmware.vcac.platform.config.ComponentRegistryConnectionInfoProvider;
import com.vmware.vcac.platform.rest.client.authentication.NoAuthenticationRequired;

public class RestClientEndPointFactory {
    public RestClientEndPointFactory(ComponentRegistryConnectionInfoProvider connectionInfo) {
    }

    public RestClientEndPointFactory getEndPointService(NoAuthenticationRequired authentication) {
        throw new UnsupportedOperationException("stand-in");
    }

    public EndPoint getSsoEndPoint() throws Exception {
        throw new UnsupportedOperationException("stand-in");
    }

}
