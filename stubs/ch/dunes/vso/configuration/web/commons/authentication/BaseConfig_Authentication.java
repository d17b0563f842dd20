/*
 * Stand-in for the host configuration library's authentication base. The authentication mode is
 * the server setting "ch.dunes.authentication.provider" ("ldap", "sso" or "cafe").
 */
package ch.dunes.vso.configuration.web.commons.authentication;

import ch.dunes.util.VSOPathConstants;

import com.vmware.o11n.configuration.VcoConfiguration;

import java.io.IOException;

public abstract class BaseConfig_Authentication {
    static final String PROVIDER = "ch.dunes.authentication.provider";

    /** The saved authentication mode, null while none is saved. */
    public static String getDefaultAuthenticationMode() {
        return VcoConfiguration.getVcoConfiguration(VSOPathConstants.getInstallPath()).getProperties()
            .getProperty(PROVIDER);
    }

    static void saveAuthenticationMode(String mode) throws IOException {
        VcoConfiguration settings = VcoConfiguration.getVcoConfiguration(VSOPathConstants.getInstallPath());
        settings.getProperties().setProperty(PROVIDER, mode);
        settings.store();
    }
}
