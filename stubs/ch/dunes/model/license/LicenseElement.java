/* Stand-in for the host's installed licence record. */
package ch.dunes.model.license;

import java.util.Properties;

public class LicenseElement {
    private String licenseString;
    private String owner;
    private String pluginTarget;
    private Properties properties;
    private String licenseDescription;

    public String getLicenseString() {
        return licenseString;
    }

    public void setLicenseString(String licenseString) {
        this.licenseString = licenseString;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public String getPluginTarget() {
        return pluginTarget;
    }

    public void setPluginTarget(String pluginTarget) {
        this.pluginTarget = pluginTarget;
    }

    public Properties getProperties() {
        return properties;
    }

    public void setProperties(Properties properties) {
        this.properties = properties;
    }

    public String getLicenseDescription() {
        return licenseDescription;
    }

    public void setLicenseDescription(String description) {
        this.licenseDescription = description;
    }

}
