/*
 * Adapts a Config_Authentication object into scriptable LDAP settings, with each getter and setter
 * forwarding to it. Numeric fields are converted between int on this side and String inside the
 * config. The numeric getters fall back to fixed defaults when the stored string is empty.
 * Passwords are accepted by setLdapPassword, but only a mask is ever returned. Both invalidate and
 * the delegate setter replace the wrapped config, so values set through the earlier config are no
 * longer seen.
 */
package com.vmware.o11n.plugins.configurator.model;

import ch.dunes.vso.configuration.web.commons.authentication.Config_Authentication;

import com.vmware.o11n.plugin.sdk.annotation.VsoFinder;
import com.vmware.o11n.plugin.sdk.annotation.VsoMethod;
import com.vmware.o11n.plugin.sdk.annotation.VsoObject;
import com.vmware.o11n.plugin.sdk.annotation.VsoProperty;
import com.vmware.o11n.plugins.configurator.inventory.BasePluginItem;

import java.io.IOException;

import org.apache.commons.lang.StringUtils;

/**
 * Container of all authentication level properties
 */
@VsoObject(description = "VSO Authentication Object")
@VsoFinder(name = LDAPAuthentication.TYPE,
image = "images/item-16x16.png", idAccessor = "getId()")
public class LDAPAuthentication extends BasePluginItem {
    public final static String TYPE = "LDAPAuthentication";
    /**
     * Constant id equal to TYPE, so every instance reports the same identifier.
     */
    private String id = TYPE;

    /**
     * Volatile so that a replacement made by invalidate or setDelegate on one thread is seen by
     * the accessors on another.
     */
    private volatile Config_Authentication config_authentication = null;

    public LDAPAuthentication() {
        initialize();
    }

    private void initialize() {
        try {
            // On IOException the stack trace is printed and the field is not assigned, so it keeps
            // its previous value, which is null when called from the constructor.
            this.config_authentication = new Config_Authentication();
        } catch (IOException e1) {
            e1.printStackTrace();
        }
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getType() {
        return TYPE;
    }

    @VsoProperty(readOnly = true)
    @Override
    public String getDisplayName() {
        return "LDAP Authentication Settings";
    }

    @Override
    public Object clone() {
        try {
            // Object.clone makes a shallow copy, so the clone shares the same
            // Config_Authentication and setters called on either one affect both.
            return super.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }

    @VsoMethod
    @VsoProperty(readOnly = true)
    public String getLdapSoftware() {
        return config_authentication.getLdapSoftware();
    }
    
    @VsoMethod
    public void setLdapSoftware(String software) {
        config_authentication.setLdapSoftware(software);
    }

    @VsoMethod
    public void setPrimaryLdapHost(String hostname) {
        config_authentication.setPrimaryLdapHost(hostname);
    }
    
    @VsoMethod
    @VsoProperty(readOnly = true)
    public String getPrimaryLdapHost() {
        return config_authentication.getPrimaryLdapHost();
    }
    
    @VsoMethod
    public void setSecondaryLdapHost(String hostname) {
        config_authentication.setSecondaryLdapHost(hostname);
    }
    
    @VsoMethod
    @VsoProperty(readOnly = true)
    public String getSecondaryLdapHost() {
        return config_authentication.getSecondaryLdapHost();
    }
    
    @VsoMethod
    public void setLdapPort(int port) {
        // Stored as decimal text, so 636 becomes "636", which getLdapPort parses back.
        config_authentication.setLdapPort(port + "");
    }
    
    @VsoMethod
    @VsoProperty(readOnly = true)
    public int getLdapPort() {
        String port = config_authentication.getLdapPort();
        // StringUtils.isEmpty covers both null and "", and both return the standard LDAP port 389.
        // Any other non-numeric text throws NumberFormatException, unlike Database.getPort(), which
        // returns 0.
        if (StringUtils.isEmpty(port)) {
            return 389;
        }
        return Integer.parseInt(port);
    }
    
    @VsoMethod
    @VsoProperty(readOnly = true)
    public boolean isSsl() {
        return config_authentication.isSslBox();
    }
    
    @VsoMethod
    public void setSsl(boolean ssl) {
        config_authentication.setSslBox(ssl);
    }
    
    @VsoMethod
    @VsoProperty(readOnly = true)
    public boolean isDeref() {
        return config_authentication.isDerefBox();
    }
    
    @VsoMethod
    public void setDeref(boolean ssl) {
        config_authentication.setDerefBox(ssl);
    }
    
    @VsoMethod
    @VsoProperty(readOnly = true)
    public boolean isFilter() {
        return config_authentication.isFilterBox();
    }
    
    @VsoMethod
    public void isFilter(boolean ssl) {
        config_authentication.setFilterBox(ssl);
    }
    
    @VsoMethod
    public void setLdapRoot(String root) {
        config_authentication.setLdapRoot(root);
    }
    
    @VsoMethod
    @VsoProperty(readOnly = true)
    public String getLdapRoot() {
        return config_authentication.getLdapRoot();
    }
    
    @VsoMethod
    public void setLdapUrl(String url) {
        config_authentication.setLdapUrl(url);
    }
    
    @VsoMethod(description = "")
    @VsoProperty(readOnly = true)
    public String getLdapUrl() {
        return config_authentication.getLdapUrl();
    }
    

    @VsoMethod
    public void setLdapUsername(String username) {
        config_authentication.setLdapUsername(username);
    }
    
    @VsoMethod
    @VsoProperty(readOnly = true)
    public String getLdapUsername() {
        return config_authentication.getLdapUsername();
    }
    
    @VsoProperty(readOnly = true)
    @VsoMethod()
    public void setLdapTimeout(int timeout) {
        // Converted to decimal text the same way as the port, and getLdapTimeout reverses the
        // conversion.
        config_authentication.setLdapTimeout(timeout + "");
    }
    
    @VsoProperty(readOnly = true)
    @VsoMethod
    public int getLdapTimeout() {
        String timeout = config_authentication.getLdapTimeout();
        // Same empty-means-default rule as the port, but the default is 5000: a stored "" or null
        // yields 5000, "3000" yields 3000, and "abc" throws NumberFormatException.
        if (StringUtils.isEmpty(timeout)) {
            return 5000;
        }
        return Integer.parseInt(timeout);
    }
    
    @VsoProperty(readOnly = true)
    @VsoMethod
    public void setLdapPassword(String password) {
        config_authentication.setLdapPassword(password);
    }

    @VsoProperty(readOnly = true)
    @VsoMethod
    public String getLdapPassword() {
        // Returns a fixed mask and never the value given to setLdapPassword, so the stored
        // password cannot be read back through this object.
        return "*****";
    }

    @VsoMethod
    public void setLdapUserLookupBase(String userLookupBase) {
        config_authentication.setLdapUserLookupBase(userLookupBase);
    }
    
    @VsoMethod
    @VsoProperty(readOnly = true)
    public String getLdapUserLookupBase() {
        return config_authentication.getLdapUserLookupBase();
    }

    @VsoMethod
    public void setLdapGroupLookupBase(String groupLookupBase) {
        config_authentication.setLdapGroupLookupBase(groupLookupBase);
    }
    
    @VsoMethod
    @VsoProperty(readOnly = true)
    public String getLdapGroupLookupBase() {
        return config_authentication.getLdapGroupLookupBase();
    }

    @VsoMethod
    public void setVSOAdmin(String vsoAdmin) {
        config_authentication.setVSOAdmin(vsoAdmin);
    }
    
    @VsoMethod
    @VsoProperty(readOnly = true)
    public String getVSOAdmin() {
        return config_authentication.getVSOAdmin();
    }

    @VsoMethod
    @VsoProperty(readOnly = true)
    public int getHostReachableTimeout() {
        String timeout = config_authentication.getHostReachableTimeout();
        // Also defaults to 5000 when unset, but independently of getLdapTimeout, so changing one
        // default does not change the other.
        if (StringUtils.isEmpty(timeout)) {
            return 5000;
        }
        return Integer.parseInt(timeout);
    }

    @VsoMethod
    public void setHostReachableTimeout(int timeout) {
        // Written as decimal text, so 2000 becomes "2000", which getHostReachableTimeout parses
        // back.
        config_authentication.setHostReachableTimeout("" + timeout);
    }

    public Config_Authentication getDelegate() {
        return config_authentication;
    }

    public void setDelegate(Config_Authentication config) {
        // Replaces the wrapped config outright; accessors then read and write the new object until
        // the next invalidate swaps in a freshly loaded one.
        config_authentication = config;
    }

    @Override
    public void invalidate() {
        // Loads a new Config_Authentication, discarding any values set through this object since
        // the last load.
        initialize();
    }

}
