/*
 * Validates and commits single sign-on authentication settings held in a Config_SSO delegate
 * inside the SSOAuthentication model. Validation requires a two-part admin group, a reachable SSO
 * host and port, and a registered admin client. Unless skipped, it then checks that the group
 * exists in the SSO domain. Commit resolves the admin group from the SSO server, stores it,
 * switches the default authentication mode to "sso", saves state and loads the group list. It then
 * refreshes the inventory item and notifies listeners. Both paths end by calling
 * recoverSystemProperties. The shared ISsoConfigurationService is fetched once per instance from
 * SharedBootstrap.
 */
package com.vmware.o11n.plugins.configurator.actions;

import ch.dunes.vso.configuration.web.commons.authentication.Config_SSO;
import ch.dunes.vso.sdk.api.IPluginNotificationHandler;

import com.vmware.o11n.config.ConfigurationContext;
import com.vmware.o11n.config.IConfigurationContext;
import com.vmware.o11n.plugin.sdk.annotation.VsoMethod;
import com.vmware.o11n.plugin.sdk.annotation.VsoObject;
import com.vmware.o11n.plugins.configurator.inventory.PluginItem;
import com.vmware.o11n.plugins.configurator.model.SSOAuthentication;
import com.vmware.o11n.plugins.configurator.util.ConnectionValidator;
import com.vmware.o11n.security.services.ISsoAdminService;
import com.vmware.o11n.security.services.ISsoConfigurationService;
import com.vmware.o11n.security.services.IVcoAdministratorGroup;
import com.vmware.o11n.security.util.SharedBootstrap;

import java.io.IOException;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.Socket;
import java.net.URL;
import java.net.UnknownHostException;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@VsoObject(description = "LDAP Configurator Action", singleton = false)
public class SSOConfiguratorAction extends AbstractConfiguratorAction {
    
    protected static final Logger log = LoggerFactory.getLogger(SSOConfiguratorAction.class);
    
    private final PluginItem inventoryObject;
    private final IPluginNotificationHandler notificationHandler;
    
    protected SSOAuthentication model;
    
    private final ISsoConfigurationService ssoConfigService = SharedBootstrap.getBean(ISsoConfigurationService.class);
    
    public SSOConfiguratorAction(
        PluginItem authentication, IPluginNotificationHandler notificationHandler) {
        this.inventoryObject = authentication;
        this.notificationHandler = notificationHandler;
        
        this.model = new SSOAuthentication();
    }
    
    @Override
    @VsoMethod(description = "Validate the changed model, return error if the data is incorrect")
    public String validate() {
        return validate(false);
    }
    
    public String validate(boolean skipGroupSearchValidation) {
        try {
            Config_SSO auth = model.getDelegate();
            String ag = auth.getAdminGroup();
            // The regex matches one backslash, so "vsphere.local\admins" gives domain
            // "vsphere.local" at index 0 and group "admins" at index 1. A value with no backslash
            // or with two gives a length other than 2 and is rejected.
            String[] adminDomainAndGroup = ag.split("\\\\");
            if (adminDomainAndGroup.length != 2) {
                return getText("authentication.sso.group.no.domain"); 
            }
            // The connection check runs before registration, so an unreachable host fails without
            // contacting the admin service.
            String validate = ConnectionValidator.getInstance().validateConnection(model.getSSOHost(), model.getSSOPort(), true);
            if (!StringUtils.isEmpty(validate)) {
                return validate;
            }
            String reg = registerSSO();
            if (reg != null) {
                return reg;
            }
            // Passing true stops after registration and skips the group lookup on the SSO server.
            if (skipGroupSearchValidation) {
                return null;
            }
            
            if (containsSSODomainByGroup(model.getAdminServiceURL(), model.getTokenServiceURL(), 
                adminDomainAndGroup[1], adminDomainAndGroup[0])) {
                return null;
            } else {
                return getText("authentication.sso.group.error") + 
                    String.format(": %s\\%s", adminDomainAndGroup[0], adminDomainAndGroup[1]);
            }
        } catch (Throwable e) {
            log.error("Exception while validating SSO configuration", e);
            return getErrorMessage(e);
        } finally {
            recoverSystemProperties();
        }
    }
    
    public String execute(boolean skipGroupSearchValidation) {
        try {
            Config_SSO auth = model.getDelegate();
            
            if (!skipGroupSearchValidation) {
                // The group found on the server replaces the configured one; null means the domain
                // or name did not match.
                IVcoAdministratorGroup group = ssoConfigService.retrieveGroupFromSSOServer(createConfigContext(auth));
                if (group == null) {
                    return getText("authentication.sso.group.error") + 
                        String.format(": %s\\%s", auth.getAdminGroupDomain(), auth.getAdminGroupName());
                }
                auth.setAdminGroup(group);
            }
            // The order matters: mode settings are applied to the delegate before saveState writes
            // them, and the group list is loaded only after a successful save.
            auth.saveDefaultAuthenticationMode("sso");
            auth.setSsoMode("approved");
            if (!auth.saveState())
                return "Cannot update the configuration files";
            boolean initialized = auth.initGroupList();
            if (!initialized)
                return "Cannot initialize SSO groups";
            
            inventoryObject.invalidate();
            
            notificationHandler.notifyElementUpdated(inventoryObject.getType(), inventoryObject.getId());
            // Sends both an update and an invalidate notification for the same item.
            notificationHandler.notifyElementInvalidate(inventoryObject.getType(), inventoryObject.getId());
        } catch (Throwable e) {
            log.error("Exception while saving SSO configuration: ", e);
            return getErrorMessage(e);
        } finally {
            recoverSystemProperties();
        }
        return null;
    }
    
    @Override
    @VsoMethod(description = "Commit the changed model")
    public String execute() {
        return execute(false);
    }
    
    /**
     * Fills the four keys the SSO configuration service reads: admin URL, token service URL, group
     * domain and group name.
     */
    private IConfigurationContext createConfigContext(Config_SSO auth) {
        IConfigurationContext configContext = new ConfigurationContext();
        configContext.set("com.vmware.o11n.sso.admin.url", auth.getAdminUrl());
        configContext.set("com.vmware.o11n.sso.sts.url", auth.getTokenServiceUrl());
        configContext.set("com.vmware.o11n.sso.admin.group.domain", auth.getAdminGroupDomain());
        configContext.set("com.vmware.o11n.sso.admin.group.name", auth.getAdminGroupName());
        return configContext;
    }
    
    public String registerSSO() {
        try {
            Config_SSO config_SSO = model.getDelegate();
            
            // A password or username made only of whitespace counts as missing.
            if ((config_SSO.getSsoPassword() == null) ||
                (config_SSO.getSsoPassword().trim().length() == 0))
                return getText("authentication.admin.password.error"); 
            
            if ((config_SSO.getSsoUsername() == null) ||
                (config_SSO.getSsoUsername().trim().length() == 0))
                return getText("authentication.admin.username.error");
            
            // Each URL must pass the reachability and resolution checks in cannonizeURL; only the
            // null result is used, and the client is created from the URLs as configured.
            String s = cannonizeURL(config_SSO.getAdminUrl());
            if (s == null)
                return getText("authentication.admin.url.error"); 
            s = cannonizeURL(config_SSO.getTokenServiceUrl());
            if (s == null)
                return getText("authentication.sso.url.error");
        
            ISsoAdminService ssoAdminService = SharedBootstrap.getBean(ISsoAdminService.class);
            ssoAdminService.createSSOAdminClient(config_SSO.getTokenServiceUrl(), 
                    config_SSO.getAdminUrl(), 
                    config_SSO.getSsoUsername(), 
                    config_SSO.getSsoPassword());
            
            return null;
        } catch (Throwable e) {
            log.error("Exception while registering SSO configuration: ", e);
            // Exceptions with no message are reported by their simple class name.
            String exceptionMessage = e.getMessage() == null ? e.getClass().getSimpleName()
                                                               : e.getMessage();
            return getText("authentication.sso.configuration.error") + ": " + exceptionMessage;
        } 
    }
   
    /**
     * Returns null unless the URL is http or https, has a host, accepts a TCP connection at the
     * host and URL port (the protocol's default port when the URL has none), and resolves.
     * Otherwise returns the URL with the host replaced by its canonical name.
     */
    private String cannonizeURL(String url) {
        URL u = null;
        if ((url == null) || (url.trim().length() == 0)) {
            return null;
        }
        String url_l = url.toLowerCase();
        if ((!url_l.startsWith("http://")) && (!url_l.startsWith("https://"))) {
            return null;
        }
        try {
            u = new URL(url);
            String h = u.getHost();
            if ((h == null) || (h.trim().length() == 0)) {
                return null;
            }
      
            // The socket is opened and closed at once only to prove the port accepts connections;
            // with no port in the URL, https uses 443 and http uses 80.
            Socket s = new Socket(h, u.getPort() == -1 ? u.getDefaultPort() : u.getPort());
            s.close();
      
            InetAddress ia = InetAddress.getByName(h);
            String canonicalHost = ia.getCanonicalHostName();
            if (h.equals(canonicalHost)) {
                return u.toString();
            }
            return new URL(u.getProtocol(), 
                    canonicalHost, 
                    u.getPort(), 
                    u.getFile()).toString();
        } catch (MalformedURLException e) {
            return null;
        } catch (UnknownHostException e) {
            return null;
        } catch (IOException e) {
            return null;
        }
    }
    
    /**
     * Accepts "domain\group" in one string; a value without a backslash throws
     * ArrayIndexOutOfBoundsException.
     */
    public boolean containsSSODomainByGroup(String adminURL, String stsURL, String groupAndDomain) {
        String[] adminDomainAndGroup = groupAndDomain.split("\\\\");
        return containsSSODomainByGroup(adminURL, stsURL, adminDomainAndGroup[1], adminDomainAndGroup[0]);
    }
    
    /**
     * Returns whatever the SSO configuration service reports for this admin URL, token URL, domain
     * and group.
     */
    private boolean containsSSODomainByGroup(String adminURL, String stsURL, String group, String domain) {
        IConfigurationContext configContext = new ConfigurationContext();
        configContext.set("com.vmware.o11n.sso.admin.url", adminURL);
        configContext.set("com.vmware.o11n.sso.sts.url", stsURL);
        configContext.set("com.vmware.o11n.sso.admin.group.domain", domain);
        configContext.set("com.vmware.o11n.sso.admin.group.name", group);
        return ssoConfigService.isConfigurationValid(configContext);
    }
    
    @Override
    @VsoMethod(description = "Get model to change")
    public SSOAuthentication getModel() {
        return model;    
    }
}
