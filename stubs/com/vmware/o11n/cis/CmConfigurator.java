/* Stand-in for the host's component-manager URL setting: the server setting "component.manager.url" in vmo.properties. */
package com.vmware.o11n.cis;

import ch.dunes.util.VSOPathConstants;

import com.vmware.o11n.configuration.VcoConfiguration;

import java.io.IOException;
import java.io.UncheckedIOException;

/**
 * Writes and reads component.manager.url in vmo.properties; a failed store throws
 * UncheckedIOException.
 */
public final class CmConfigurator {
    private static final String KEY = "component.manager.url";

    public static void persistCmUri(String cmUri) {
        VcoConfiguration vco = VcoConfiguration.getVcoConfiguration(VSOPathConstants.getInstallPath());
        vco.getProperties().setProperty(KEY, cmUri);
        try {
            vco.store();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static String readCmUri() {
        return VcoConfiguration.getVcoConfiguration(VSOPathConstants.getInstallPath()).getProperties().getProperty(KEY);
    }

}
