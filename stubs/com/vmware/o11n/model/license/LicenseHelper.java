/* Stand-in for the host's licence helpers. */
package com.vmware.o11n.model.license;

import ch.dunes.model.license.LicenseElement;

import com.vmware.o11n.licensing.LicenseAttributes;
import com.vmware.o11n.model.license.jdbc.JdbcLicenseWarden;

import java.util.Properties;

public class LicenseHelper {
    public LicenseHelper(JdbcLicenseWarden warden, String installPath) {
    }

    public Properties getProperties(LicenseAttributes attributes) {
        throw new UnsupportedOperationException("stand-in");
    }

    public static void generateDescription(LicenseElement element) {
        throw new UnsupportedOperationException("stand-in");
    }

}
