/* Stand-in for the component registry client's endpoint cache. */
package com.vmware.vcac.core.componentregistry.rest.client.service;

public class ServiceEndpointCacheManager {
    public static ServiceEndpointCacheManager getInstance() {
        throw new UnsupportedOperationException("stand-in");
    }

    public void resetCaches() {
        throw new UnsupportedOperationException("stand-in");
    }

}
