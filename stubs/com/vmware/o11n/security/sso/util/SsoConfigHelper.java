/* Stand-in for the host's one-call SSO set-up. */
package com.vmware.o11n.security.sso.util;

public final class SsoConfigHelper {
    public static void configSso(String stsUrl, String adminUrl, String user, String password, String group, String domain) throws Exception {
        throw new UnsupportedOperationException("stand-in");
    }

}
