/*
 * Stand-in for the SSO URL layout of a tenant: the token service is <sso>/sts/<tenant> and the
 * administration service <sso>/admin/<tenant>.
 */
package com.vmware.vcac.platform.security.support;

import java.net.MalformedURLException;
import java.net.URL;

public final class WebssoUrlConstants {
    public static URL buildAdminSsoURL(String ssoUrl, String tenant) {
        return build(ssoUrl, "admin", tenant);
    }

    public static URL buildStsURL(String ssoUrl, String tenant) {
        return build(ssoUrl, "sts", tenant);
    }

    private static URL build(String ssoUrl, String service, String tenant) {
        if (ssoUrl == null || tenant == null || tenant.trim().isEmpty()) {
            throw new IllegalArgumentException("An SSO URL and a tenant are required");
        }
        String base = ssoUrl.endsWith("/") ? ssoUrl.substring(0, ssoUrl.length() - 1) : ssoUrl;
        try {
            return new URL(base + "/" + service + "/" + tenant);
        } catch (MalformedURLException e) {
            throw new IllegalArgumentException(e.getMessage(), e);
        }
    }

}
