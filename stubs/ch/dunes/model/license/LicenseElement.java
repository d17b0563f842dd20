/* Stand-in for the host's installed licence record. */
package ch.dunes.model.license;

import java.util.Properties;

public class LicenseElement {
    public String getLicenseString() {
        throw new UnsupportedOperationException("stand-in");
    }

    public void setLicenseString(String licenseString) {
        throw new UnsupportedOperationException("stand-in");
    }

    public String getOwner() {
        throw new UnsupportedOperationException("stand-in");
    }

    public void setOwner(String owner) {
        throw new UnsupportedOperationException("stand-in");
    }

    public String getPluginTarget() {
        throw new UnsupportedOperationException("stand-in");
    }

    public void setPluginTarget(String pluginTarget) {
        throw new UnsupportedOperationException("stand-in");
    }

    public Properties getProperties() {
        throw new UnsupportedOperationException("stand-in");
    }

    public void setProperties(Properties properties) {
        throw new UnsupportedOperationException("stand-in");
    }

    public String getLicenseDescription() {
        throw new UnsupportedOperationException("stand-in");
    }

    public void setLicenseDescription(String description) {
        throw new UnsupportedOperationException("stand-in");
    }

}
