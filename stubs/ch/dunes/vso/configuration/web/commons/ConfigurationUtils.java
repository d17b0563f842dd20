/*
 * Stand-in for the host configuration library's service utilities. The server service can't run
 * here: its status is read from the system property "configurator.service.status" (4 = running,
 * anything else or unset = stopped).
 */
package ch.dunes.vso.configuration.web.commons;

public final class ConfigurationUtils {

    private ConfigurationUtils() {
    }

    public static int getServiceStatus() {
        return Integer.getInteger("configurator.service.status", 0);
    }
}
