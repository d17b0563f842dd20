/*
 * Exposes the authentication settings node of the configurator inventory. It holds a single mode
 * string that decides which one of the LDAP, SSO or CAFE child objects is returned, with the
 * others coming back null. The mode is read from BaseConfig_Authentication's default at
 * construction and again on each invalidate, and this class assigns it nowhere else. The
 * configurator-action getters build a fresh action on each call, around this object and the shared
 * notification handler. The CAFE action also receives its own new SSO action and the
 * ConnectionValidator singleton.
 */
package com.vmware.o11n.plugins.configurator.model;

import ch.dunes.vso.configuration.web.commons.authentication.BaseConfig_Authentication;
import ch.dunes.vso.sdk.api.IPluginNotificationHandler;

import com.vmware.o11n.plugin.sdk.annotation.VsoFinder;
import com.vmware.o11n.plugin.sdk.annotation.VsoMethod;
import com.vmware.o11n.plugin.sdk.annotation.VsoObject;
import com.vmware.o11n.plugin.sdk.annotation.VsoProperty;
import com.vmware.o11n.plugin.sdk.annotation.VsoRelation;
import com.vmware.o11n.plugins.configurator.actions.CafeConfiguratorAction;
import com.vmware.o11n.plugins.configurator.actions.LDAPConfiguratorAction;
import com.vmware.o11n.plugins.configurator.actions.RetrieveSSOFromComponentRegistryAction;
import com.vmware.o11n.plugins.configurator.actions.SSOConfiguratorAction;
import com.vmware.o11n.plugins.configurator.inventory.BasePluginItem;
import com.vmware.o11n.plugins.configurator.model.authentication.CafeAuthentication;
import com.vmware.o11n.plugins.configurator.util.ConnectionValidator;

@VsoFinder(name = Authentication.TYPE, image = "images/authentication-32x32.gif", idAccessor = "getId()",
        relations = {
    @VsoRelation(name = "LDAPAuthentication", type = "LDAPAuthentication"),
    @VsoRelation(name = "SSOAuthentication", type = "SSOAuthentication"),
    @VsoRelation(name = "CafeAuthentication", type = "CafeAuthentication")})
@VsoObject(description = "Insert your description for Authentication here")
public class Authentication extends BasePluginItem {
    public static final String TYPE = "Authentication";

    private final IPluginNotificationHandler notificationHandler;

    // Volatile so that a reset made by invalidate on one thread is seen by the getters on another;
    // a null mode is tolerated because each check calls equals on the literal.
    private volatile String authenticationMode;

    public Authentication(
            IPluginNotificationHandler notificationHandler) {
        // initialize does not touch notificationHandler, so running it before the handler is
        // assigned is harmless.
        initialize();
        this.notificationHandler = notificationHandler;
    }

    private void initialize() {
        this.authenticationMode = BaseConfig_Authentication.getDefaultAuthenticationMode();
    }

    @VsoProperty(readOnly = true, description = "Display name of this Authentication")
    @Override
    public String getDisplayName() {
        return TYPE + " Settings";
    }

    @VsoProperty(readOnly = true, description = "Unique identifier of this Authentication")
    @Override
    public String getId() {
        return TYPE;
    }

    @VsoMethod(description = "Gets the LDAP Authentication.")
    public LDAPAuthentication getLDAPAuthentication() {
        // Each call returns a new LDAPAuthentication, which loads its own Config_Authentication,
        // so changes made on one returned object are not shared with the object returned by the
        // next call.
        if ("ldap".equals(authenticationMode)) {
            return new LDAPAuthentication();
        } else {
            return null;
        }
    }    

    @VsoMethod(description = "Gets the  LDAP Authentication.")
    public LDAPConfiguratorAction getLDAPConfiguratorAction() {
        return new LDAPConfiguratorAction(this, notificationHandler);
    }
    
    @VsoMethod(description = "Gets the SSO Authentication.")    
    public SSOAuthentication getSSOAuthentication() {
        if ("sso".equals(authenticationMode)) {
            return new SSOAuthentication();
        } else {
            return null;
        }
    }
    
    public CafeAuthentication getCafeAuthentication() {
        if ("cafe".equals(authenticationMode)) {
            return new CafeAuthentication();
        } else {
            return null;
        }
    }

    @VsoMethod(description = "Gets the SSO Authentication.")
    public SSOConfiguratorAction getSSOConfiguratorAction() {
        return new SSOConfiguratorAction(this, notificationHandler);
    }
    
    @VsoMethod(description = "Gets CAFE configuration action")
    public CafeConfiguratorAction getCafeConfiguratorAction() {
        // Built through getSSOConfiguratorAction, so the CAFE action gets its own new
        // SSOConfiguratorAction rather than one shared with other callers.
        return new CafeConfiguratorAction(this, notificationHandler,
                new RetrieveSSOFromComponentRegistryAction(),
                getSSOConfiguratorAction(),
                ConnectionValidator.getInstance());
    }
    
    @Override
    public void invalidate() {
        // Rereads the default mode, so a changed default takes effect on the next child lookup.
        initialize();
    }
}
