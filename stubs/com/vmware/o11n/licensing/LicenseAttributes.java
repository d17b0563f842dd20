/* Stand-in for the attributes of a licence that passed the check. */
package com.vmware.o11n.licensing;

import java.util.Properties;

public class LicenseAttributes {
    private final Properties properties = new Properties();

    public Properties getProperties() {
        return properties;
    }
}
