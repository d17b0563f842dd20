/* Stand-in for the SSO URL layout of a tenant. */
package com.vmware.vcac.platform.security.support;

import java.net.URL;

public final class WebssoUrlConstants {
    public static URL buildAdminSsoURL(String ssoUrl, String tenant) {
        throw new UnsupportedOperationException("stand-in");
    }

    public static URL buildStsURL(String ssoUrl, String tenant) {
        throw new UnsupportedOperationException("stand-in");
    }

}
