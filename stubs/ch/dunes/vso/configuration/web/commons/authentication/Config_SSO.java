/* Stand-in for the host configuration library's SSO settings. */
package ch.dunes.vso.configuration.web.commons.authentication;

import com.vmware.o11n.security.services.IVcoAdministratorGroup;

import java.io.IOException;

public class Config_SSO extends BaseConfig_Authentication {
    public Config_SSO() throws IOException {
    }

    public String getTokenServiceUrl() {
        throw new UnsupportedOperationException("stand-in");
    }

    public void setTokenServiceUrl(String value) {
        throw new UnsupportedOperationException("stand-in");
    }

    public String getAdminUrl() {
        throw new UnsupportedOperationException("stand-in");
    }

    public void setAdminUrl(String value) {
        throw new UnsupportedOperationException("stand-in");
    }

    public String getSsoUsername() {
        throw new UnsupportedOperationException("stand-in");
    }

    public void setSsoUsername(String value) {
        throw new UnsupportedOperationException("stand-in");
    }

    public String getSsoPassword() {
        throw new UnsupportedOperationException("stand-in");
    }

    public void setSsoPassword(String value) {
        throw new UnsupportedOperationException("stand-in");
    }

    public String getSsoClockTolerance() {
        throw new UnsupportedOperationException("stand-in");
    }

    public void setSsoClockTolerance(String value) {
        throw new UnsupportedOperationException("stand-in");
    }

    public String getAdminGroup() {
        throw new UnsupportedOperationException("stand-in");
    }

    public void setAdminGroup(String value) {
        throw new UnsupportedOperationException("stand-in");
    }

    public void setSsoBasicHost(String hostUrl) throws Exception {
        throw new UnsupportedOperationException("stand-in");
    }

    public boolean isAdvancedSSO() {
        throw new UnsupportedOperationException("stand-in");
    }

    public void setAdvancedSSO(boolean advanced) {
        throw new UnsupportedOperationException("stand-in");
    }

    public String getAdminGroupName() {
        throw new UnsupportedOperationException("stand-in");
    }

    public String getAdminGroupDomain() {
        throw new UnsupportedOperationException("stand-in");
    }

    public void setAdminGroup(IVcoAdministratorGroup group) {
        throw new UnsupportedOperationException("stand-in");
    }

    public void setDefaultTenant(String tenant) {
        throw new UnsupportedOperationException("stand-in");
    }

    public void saveDefaultAuthenticationMode(String mode) throws IOException {
        throw new UnsupportedOperationException("stand-in");
    }

    public void setSsoMode(String mode) {
        throw new UnsupportedOperationException("stand-in");
    }

    public boolean saveState() {
        throw new UnsupportedOperationException("stand-in");
    }

    public boolean initGroupList() {
        throw new UnsupportedOperationException("stand-in");
    }

}
