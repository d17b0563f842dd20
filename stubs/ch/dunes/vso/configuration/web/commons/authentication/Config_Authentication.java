/* Stand-in for the host configuration library's LDAP settings. */
package ch.dunes.vso.configuration.web.commons.authentication;

import ch.dunes.vso.configuration.web.commons.ConfigurationEntry;
import ch.dunes.vso.configuration.web.commons.ValidationElement;

import java.io.IOException;
import java.util.List;

public class Config_Authentication extends BaseConfig_Authentication {
    public Config_Authentication() throws IOException {
    }

    public String getLdapSoftware() {
        throw new UnsupportedOperationException("stand-in");
    }

    public void setLdapSoftware(String value) {
        throw new UnsupportedOperationException("stand-in");
    }

    public String getPrimaryLdapHost() {
        throw new UnsupportedOperationException("stand-in");
    }

    public void setPrimaryLdapHost(String value) {
        throw new UnsupportedOperationException("stand-in");
    }

    public String getSecondaryLdapHost() {
        throw new UnsupportedOperationException("stand-in");
    }

    public void setSecondaryLdapHost(String value) {
        throw new UnsupportedOperationException("stand-in");
    }

    public String getLdapPort() {
        throw new UnsupportedOperationException("stand-in");
    }

    public void setLdapPort(String value) {
        throw new UnsupportedOperationException("stand-in");
    }

    public String getLdapRoot() {
        throw new UnsupportedOperationException("stand-in");
    }

    public void setLdapRoot(String value) {
        throw new UnsupportedOperationException("stand-in");
    }

    public String getLdapUrl() {
        throw new UnsupportedOperationException("stand-in");
    }

    public void setLdapUrl(String value) {
        throw new UnsupportedOperationException("stand-in");
    }

    public String getLdapUsername() {
        throw new UnsupportedOperationException("stand-in");
    }

    public void setLdapUsername(String value) {
        throw new UnsupportedOperationException("stand-in");
    }

    public String getLdapTimeout() {
        throw new UnsupportedOperationException("stand-in");
    }

    public void setLdapTimeout(String value) {
        throw new UnsupportedOperationException("stand-in");
    }

    public String getLdapUserLookupBase() {
        throw new UnsupportedOperationException("stand-in");
    }

    public void setLdapUserLookupBase(String value) {
        throw new UnsupportedOperationException("stand-in");
    }

    public String getLdapGroupLookupBase() {
        throw new UnsupportedOperationException("stand-in");
    }

    public void setLdapGroupLookupBase(String value) {
        throw new UnsupportedOperationException("stand-in");
    }

    public String getVSOAdmin() {
        throw new UnsupportedOperationException("stand-in");
    }

    public void setVSOAdmin(String value) {
        throw new UnsupportedOperationException("stand-in");
    }

    public String getHostReachableTimeout() {
        throw new UnsupportedOperationException("stand-in");
    }

    public void setHostReachableTimeout(String value) {
        throw new UnsupportedOperationException("stand-in");
    }

    public boolean isSslBox() {
        throw new UnsupportedOperationException("stand-in");
    }

    public void setSslBox(boolean value) {
        throw new UnsupportedOperationException("stand-in");
    }

    public boolean isDerefBox() {
        throw new UnsupportedOperationException("stand-in");
    }

    public void setDerefBox(boolean value) {
        throw new UnsupportedOperationException("stand-in");
    }

    public boolean isFilterBox() {
        throw new UnsupportedOperationException("stand-in");
    }

    public void setFilterBox(boolean value) {
        throw new UnsupportedOperationException("stand-in");
    }

    public void setLdapPassword(String password) {
        throw new UnsupportedOperationException("stand-in");
    }

    public List<ValidationElement> validateConfiguration(ConfigurationEntry entry) {
        throw new UnsupportedOperationException("stand-in");
    }

    public void updateURL() {
        throw new UnsupportedOperationException("stand-in");
    }

    public boolean saveState() {
        throw new UnsupportedOperationException("stand-in");
    }

}
