/* Stand-in for the component registry client's endpoint cache: endpoints looked up, by URL asked. */
package com.vmware.vcac.core.componentregistry.rest.client.service;

import com.vmware.vcac.componentregistry.rest.stubs.EndPoint;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ServiceEndpointCacheManager {
    private static final ServiceEndpointCacheManager instance = new ServiceEndpointCacheManager();
    private final Map<String, EndPoint> endPoints = new ConcurrentHashMap<String, EndPoint>();

    public static ServiceEndpointCacheManager getInstance() {
        return instance;
    }

    public EndPoint get(String url) {
        return endPoints.get(url);
    }

    public void put(String url, EndPoint endPoint) {
        endPoints.put(url, endPoint);
    }

    public void resetCaches() {
        endPoints.clear();
    }

}
