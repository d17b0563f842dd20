/* Stand-in for a component registry's endpoint record: the URL a service is reached at. */
package com.vmware.vcac.componentregistry.rest.stubs;

import java.net.URL;

public class EndPoint {
    private final URL url;

    public EndPoint(URL url) {
        this.url = url;
    }

    public URL getUrl() {
        return url;
    }

}
