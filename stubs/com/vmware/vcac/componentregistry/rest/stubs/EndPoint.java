/* Stand-in for a component registry's endpoint record. */
package com.vmware.vcac.componentregistry.rest.stubs;

import java.net.URL;

public class EndPoint {
    public URL getUrl() {
        throw new UnsupportedOperationException("stand-in");
    }

}
