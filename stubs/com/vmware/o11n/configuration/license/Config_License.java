/* Stand-in for the host's licence settings. */
package com.vmware.o11n.configuration.license;

import ch.dunes.model.license.LicenseElement;
import ch.dunes.vso.configuration.web.commons.ConfigurationEntry;
import ch.dunes.vso.configuration.web.commons.ValidationElement;
import ch.dunes.vso.configuration.web.commons.plugin.config.PluginConfigurationElement;

import java.util.List;

public class Config_License {
    public void initialize(ConfigurationEntry entry) {
        // until the job that reads the saved settings lands
    }

    public List<LicenseElement> getLicenses() {
        throw new UnsupportedOperationException("stand-in");
    }

    public String getSerialNum() {
        throw new UnsupportedOperationException("stand-in");
    }

    public void setSerialNum(String serial) {
        throw new UnsupportedOperationException("stand-in");
    }

    public String getOwner() {
        throw new UnsupportedOperationException("stand-in");
    }

    public void setOwner(String owner) {
        throw new UnsupportedOperationException("stand-in");
    }

    public List<PluginConfigurationElement> getPluginList() {
        throw new UnsupportedOperationException("stand-in");
    }

    public void setVcLicense(boolean vcLicense) {
        throw new UnsupportedOperationException("stand-in");
    }

    public void saveLicensesToXml() throws Exception {
        throw new UnsupportedOperationException("stand-in");
    }

    public void loadLicensesFromXmlFile() throws Exception {
        throw new UnsupportedOperationException("stand-in");
    }

    public void setLoaded(boolean loaded) {
        throw new UnsupportedOperationException("stand-in");
    }

    public String getHost() {
        throw new UnsupportedOperationException("stand-in");
    }

    public void setHost(String host) {
        throw new UnsupportedOperationException("stand-in");
    }

    public String getPort() {
        throw new UnsupportedOperationException("stand-in");
    }

    public void setPort(String port) {
        throw new UnsupportedOperationException("stand-in");
    }

    public void setSecureChannel(boolean secure) {
        throw new UnsupportedOperationException("stand-in");
    }

    public void setPath(String path) {
        throw new UnsupportedOperationException("stand-in");
    }

    public void setUsername(String username) {
        throw new UnsupportedOperationException("stand-in");
    }

    public void setPassword(String password) {
        throw new UnsupportedOperationException("stand-in");
    }

    public boolean updateUrlField() {
        throw new UnsupportedOperationException("stand-in");
    }

    public String getUrl() {
        throw new UnsupportedOperationException("stand-in");
    }

    public List<ValidationElement> validateConfiguration(ConfigurationEntry entry) {
        throw new UnsupportedOperationException("stand-in");
    }

}
