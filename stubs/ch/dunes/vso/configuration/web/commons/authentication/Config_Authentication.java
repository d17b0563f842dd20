/*
 * Stand-in for the host configuration library's LDAP settings: the properties file
 * <install>/app-server/conf/ldap.properties (keys ldap.software, ldap.host.primary,
 * ldap.host.secondary, ldap.port, ldap.ssl, ldap.deref, ldap.filter, ldap.root, ldap.url,
 * ldap.username, ldap.password, ldap.timeout, ldap.lookup.user, ldap.lookup.group,
 * ldap.admin.group, ldap.host.reachable.timeout); saveState also makes "ldap" the mode.
 */
package ch.dunes.vso.configuration.web.commons.authentication;

import ch.dunes.util.LinkedProperties;
import ch.dunes.util.StringUtil;
import ch.dunes.util.VSOPathConstants;
import ch.dunes.vso.configuration.web.commons.ConfigurationEntry;
import ch.dunes.vso.configuration.web.commons.ValidationElement;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class Config_Authentication extends BaseConfig_Authentication {
    private final Properties settings = new LinkedProperties();

    public Config_Authentication() throws IOException {
        File file = getFile();
        if (file.exists()) {
            try (InputStream in = new FileInputStream(file)) {
                settings.load(in);
            }
        }
    }

    static File getFile() {
        return new File(VSOPathConstants.getInstallPath(), "app-server/conf/ldap.properties");
    }

    private String get(String key) {
        return settings.getProperty(key);
    }

    private void set(String key, String value) {
        if (value == null) {
            settings.remove(key);
        } else {
            settings.setProperty(key, value);
        }
    }

    public String getLdapSoftware() {
        return get("ldap.software");
    }

    public void setLdapSoftware(String value) {
        set("ldap.software", value);
    }

    public String getPrimaryLdapHost() {
        return get("ldap.host.primary");
    }

    public void setPrimaryLdapHost(String value) {
        set("ldap.host.primary", value);
    }

    public String getSecondaryLdapHost() {
        return get("ldap.host.secondary");
    }

    public void setSecondaryLdapHost(String value) {
        set("ldap.host.secondary", value);
    }

    public String getLdapPort() {
        return get("ldap.port");
    }

    public void setLdapPort(String value) {
        set("ldap.port", value);
    }

    public String getLdapRoot() {
        return get("ldap.root");
    }

    public void setLdapRoot(String value) {
        set("ldap.root", value);
    }

    public String getLdapUrl() {
        return get("ldap.url");
    }

    public void setLdapUrl(String value) {
        set("ldap.url", value);
    }

    public String getLdapUsername() {
        return get("ldap.username");
    }

    public void setLdapUsername(String value) {
        set("ldap.username", value);
    }

    public String getLdapTimeout() {
        return get("ldap.timeout");
    }

    public void setLdapTimeout(String value) {
        set("ldap.timeout", value);
    }

    public String getLdapUserLookupBase() {
        return get("ldap.lookup.user");
    }

    public void setLdapUserLookupBase(String value) {
        set("ldap.lookup.user", value);
    }

    public String getLdapGroupLookupBase() {
        return get("ldap.lookup.group");
    }

    public void setLdapGroupLookupBase(String value) {
        set("ldap.lookup.group", value);
    }

    public String getVSOAdmin() {
        return get("ldap.admin.group");
    }

    public void setVSOAdmin(String value) {
        set("ldap.admin.group", value);
    }

    public String getHostReachableTimeout() {
        return get("ldap.host.reachable.timeout");
    }

    public void setHostReachableTimeout(String value) {
        set("ldap.host.reachable.timeout", value);
    }

    public boolean isSslBox() {
        return Boolean.parseBoolean(get("ldap.ssl"));
    }

    public void setSslBox(boolean value) {
        set("ldap.ssl", String.valueOf(value));
    }

    public boolean isDerefBox() {
        return Boolean.parseBoolean(get("ldap.deref"));
    }

    public void setDerefBox(boolean value) {
        set("ldap.deref", String.valueOf(value));
    }

    public boolean isFilterBox() {
        return Boolean.parseBoolean(get("ldap.filter"));
    }

    public void setFilterBox(boolean value) {
        set("ldap.filter", String.valueOf(value));
    }

    public void setLdapPassword(String password) {
        set("ldap.password", password);
    }

    /** One element for each missing required value, and one when the LDAP URL does not parse. */
    public List<ValidationElement> validateConfiguration(ConfigurationEntry entry) {
        List<ValidationElement> problems = new ArrayList<ValidationElement>();
        String[][] required = {
            { "ldap.host.primary", "Primary LDAP host" }, { "ldap.port", "LDAP port" },
            { "ldap.root", "LDAP root" }, { "ldap.username", "LDAP user name" },
            { "ldap.password", "LDAP password" }, { "ldap.lookup.user", "User lookup base" },
            { "ldap.lookup.group", "Group lookup base" }, { "ldap.admin.group", "Administrators group" } };
        for (String[] value : required) {
            if (StringUtil.isBlank(get(value[0]))) {
                problems.add(new ValidationElement(value[1], "is missing"));
            }
        }
        if (problems.isEmpty()) {
            try {
                buildUrl();
            } catch (URISyntaxException | NumberFormatException e) {
                problems.add(new ValidationElement("LDAP URL", "cannot be parsed: " + e.getMessage()));
            }
        }
        return problems;
    }

    /** ldap://host:port/root (ldaps with SSL), the root escaped as a URL path. */
    private String buildUrl() throws URISyntaxException {
        return new URI(isSslBox() ? "ldaps" : "ldap", null, getPrimaryLdapHost(),
            Integer.parseInt(getLdapPort()), "/" + getLdapRoot(), null, null).toASCIIString();
    }

    public void updateURL() {
        try {
            setLdapUrl(buildUrl());
        } catch (URISyntaxException e) {
            throw new IllegalArgumentException("Cannot build the LDAP URL: " + e.getMessage(), e);
        }
    }

    /** Writes the settings file and makes "ldap" the authentication mode; false when writing fails. */
    public boolean saveState() {
        File file = getFile();
        file.getParentFile().mkdirs();
        try {
            try (OutputStream out = new FileOutputStream(file)) {
                settings.store(out, null);
            }
            saveAuthenticationMode("ldap");
            return true;
        } catch (IOException e) {
            return false;
        }
    }

}
