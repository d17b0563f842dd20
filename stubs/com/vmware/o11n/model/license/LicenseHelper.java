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
        Properties p = new Properties();
        p.putAll(attributes.getProperties());
        return p;
    }

    /** "License KEY for TARGET, owner OWNER". */
    public static void generateDescription(LicenseElement element) {
        element.setLicenseDescription("License " + element.getLicenseString() + " for "
            + element.getPluginTarget() + ", owner " + element.getOwner());
    }

}
