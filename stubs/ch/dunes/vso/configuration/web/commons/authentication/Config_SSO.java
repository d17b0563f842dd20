/*
 * Stand-in for the host configuration library's SSO settings: the properties file
 * VSOPathConstants.getSSOPropertyFileName() (<install>/app-server/conf/sso.properties), keys
 * com.vmware.o11n.sso.sts.url, .admin.url, .advanced, .clock.tolerance, .default.tenant,
 * .admin.group.domain, .admin.group.name and .mode. The SSO administrator's user name and password
 * serve the sign-in checks only and are not written.
 */
package ch.dunes.vso.configuration.web.commons.authentication;

import ch.dunes.util.LinkedProperties;
import ch.dunes.util.VSOPathConstants;

import com.vmware.o11n.configuration.authentication.sso.SsoConfiguration;
import com.vmware.o11n.security.services.ISsoConfigurationService;
import com.vmware.o11n.security.services.IVcoAdministratorGroup;
import com.vmware.o11n.security.util.SharedBootstrap;
import com.vmware.vcac.platform.security.support.WebssoUrlConstants;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

public class Config_SSO extends BaseConfig_Authentication {
    private static final String P = "com.vmware.o11n.sso.";
    private final Properties settings = new LinkedProperties();
    private String ssoUsername;
    private String ssoPassword;
    private String adminGroup;

    public Config_SSO() throws IOException {
        File file = new File(VSOPathConstants.getSSOPropertyFileName());
        if (file.exists()) {
            try (InputStream in = new FileInputStream(file)) {
                settings.load(in);
            }
        }
        String domain = get("admin.group.domain");
        String name = get("admin.group.name");
        if (domain != null && name != null) {
            adminGroup = domain + "\\" + name;
        }
    }

    private String get(String key) {
        return settings.getProperty(P + key);
    }

    private void set(String key, String value) {
        if (value == null) {
            settings.remove(P + key);
        } else {
            settings.setProperty(P + key, value);
        }
    }

    public String getTokenServiceUrl() {
        return get("sts.url");
    }

    public void setTokenServiceUrl(String value) {
        set("sts.url", value);
    }

    public String getAdminUrl() {
        return get("admin.url");
    }

    public void setAdminUrl(String value) {
        set("admin.url", value);
    }

    public String getSsoUsername() {
        return ssoUsername;
    }

    public void setSsoUsername(String value) {
        ssoUsername = value;
    }

    public String getSsoPassword() {
        return ssoPassword;
    }

    public void setSsoPassword(String value) {
        ssoPassword = value;
    }

    public String getSsoClockTolerance() {
        return get("clock.tolerance");
    }

    public void setSsoClockTolerance(String value) {
        set("clock.tolerance", value);
    }

    public String getAdminGroup() {
        return adminGroup;
    }

    /** The group as "DOMAIN\group". */
    public void setAdminGroup(String value) {
        adminGroup = value;
    }

    /** Sets the token service and admin URLs on that host, for the default or else the system tenant. */
    public void setSsoBasicHost(String hostUrl) throws Exception {
        String tenant = get("default.tenant");
        if (tenant == null) {
            tenant = SharedBootstrap.getBean(ISsoConfigurationService.class).getSystemTenant();
        }
        setTokenServiceUrl(WebssoUrlConstants.buildStsURL(hostUrl, tenant).toString());
        setAdminUrl(WebssoUrlConstants.buildAdminSsoURL(hostUrl, tenant).toString());
    }

    public boolean isAdvancedSSO() {
        return Boolean.parseBoolean(get("advanced"));
    }

    public void setAdvancedSSO(boolean advanced) {
        set("advanced", String.valueOf(advanced));
    }

    /** The name part of "DOMAIN\group", null when the group has another form. */
    public String getAdminGroupName() {
        String[] parts = parseAdminGroup();
        return parts == null ? null : parts[1];
    }

    public String getAdminGroupDomain() {
        String[] parts = parseAdminGroup();
        return parts == null ? null : parts[0];
    }

    private String[] parseAdminGroup() {
        try {
            return SsoConfiguration.parseDomainAndName(adminGroup);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public void setAdminGroup(IVcoAdministratorGroup group) {
        adminGroup = group.getDomain() + "\\" + group.getName();
    }

    public void setDefaultTenant(String tenant) {
        set("default.tenant", tenant);
    }

    public void saveDefaultAuthenticationMode(String mode) throws IOException {
        saveAuthenticationMode(mode);
    }

    public void setSsoMode(String mode) {
        set("mode", mode);
    }

    /** Writes the SSO property file; false when writing fails. */
    public boolean saveState() {
        set("admin.group.domain", getAdminGroupDomain());
        set("admin.group.name", getAdminGroupName());
        try (OutputStream out = new FileOutputStream(VSOPathConstants.getSSOPropertyFileName())) {
            settings.store(out, null);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** Looks the administrators group up among the directory's groups; false when it is not there. */
    public boolean initGroupList() {
        return SharedBootstrap.directory().getProperty("group." + adminGroup) != null;
    }

}
