/* Stand-in for the host configuration library's network settings. */
package ch.dunes.vso.configuration.web.commons.network;

import ch.dunes.vso.configuration.web.commons.ConfigurationEntry;

import java.io.File;
import java.net.Proxy;
import java.util.Properties;

public class Config_Network {
    public void initialize(ConfigurationEntry entry) {
        // until the job that reads the saved settings lands
    }

    public void setIpAddress(String ipAddress) {
        throw new UnsupportedOperationException("stand-in");
    }

    public String getAdresseIp() {
        throw new UnsupportedOperationException("stand-in");
    }

    public void setHttps(String port) {
        throw new UnsupportedOperationException("stand-in");
    }

    public String getHttps() {
        throw new UnsupportedOperationException("stand-in");
    }

    public boolean saveState() {
        throw new UnsupportedOperationException("stand-in");
    }

    public boolean addCertificate(File file) {
        throw new UnsupportedOperationException("stand-in");
    }

    public void setNewRemoteUrl(String url) {
        throw new UnsupportedOperationException("stand-in");
    }

    public String getNewRemoteUrl() {
        throw new UnsupportedOperationException("stand-in");
    }

    public String doGetCertificateRemoteUsingProxy(String url, Proxy proxy, String alias) {
        throw new UnsupportedOperationException("stand-in");
    }

    public Properties getRemoteCertificateProps(Proxy proxy) {
        throw new UnsupportedOperationException("stand-in");
    }

}
