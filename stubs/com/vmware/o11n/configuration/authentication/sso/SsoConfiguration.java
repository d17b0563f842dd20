/* Stand-in for the host's SSO configuration helpers. */
package com.vmware.o11n.configuration.authentication.sso;

public final class SsoConfiguration {
    public static String[] parseDomainAndName(String domainAndName) {
        throw new UnsupportedOperationException("stand-in");
    }

}
