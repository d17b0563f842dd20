/* Stand-in for the host's SSO configuration helpers. */
package com.vmware.o11n.configuration.authentication.sso;

public final class SsoConfiguration {
    /** "DOMAIN\group" gives { DOMAIN, group }; any other form throws IllegalArgumentException. */
    public static String[] parseDomainAndName(String domainAndName) {
        String[] parts = domainAndName == null ? new String[0] : domainAndName.split("\\\\", -1);
        if (parts.length != 2 || parts[0].isEmpty() || parts[1].isEmpty()) {
            throw new IllegalArgumentException("Expected DOMAIN\\group, got " + domainAndName);
        }
        return parts;
    }

}
