/* Stand-in for the host configuration library's database: connection settings and the server schema. */
package ch.dunes.vso.configuration.web.commons.database;

import ch.dunes.vso.configuration.web.commons.ConfigurationEntry;
import ch.dunes.vso.configuration.web.commons.ValidationElement;

import java.util.List;

public class DB_Generic {
    public String getInstanceName() {
        throw new UnsupportedOperationException("stand-in");
    }

    public void setInstanceName(String instanceName) {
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

    public String getDatabaseName() {
        throw new UnsupportedOperationException("stand-in");
    }

    public String getDatabaseTitle() {
        throw new UnsupportedOperationException("stand-in");
    }

    public String getDatabaseWebsite() {
        throw new UnsupportedOperationException("stand-in");
    }

    public boolean isUseSSL() {
        throw new UnsupportedOperationException("stand-in");
    }

    public void setUseSSL(boolean useSSL) {
        throw new UnsupportedOperationException("stand-in");
    }

    public String getUsername() {
        throw new UnsupportedOperationException("stand-in");
    }

    public void setUsername(String username) {
        throw new UnsupportedOperationException("stand-in");
    }

    public void setPassword(String password) {
        throw new UnsupportedOperationException("stand-in");
    }

    public List<ValidationElement> validateConfiguration(ConfigurationEntry entry) {
        throw new UnsupportedOperationException("stand-in");
    }

    public boolean getInstallNeeded() {
        throw new UnsupportedOperationException("stand-in");
    }

    public boolean getUpdateNeeded() {
        throw new UnsupportedOperationException("stand-in");
    }

    public void remoteInstallDb() throws Exception {
        throw new UnsupportedOperationException("stand-in");
    }

    public void remoteUpdateDb() throws Exception {
        throw new UnsupportedOperationException("stand-in");
    }

}
