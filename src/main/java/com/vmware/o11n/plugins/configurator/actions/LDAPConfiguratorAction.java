/*
 * Edits LDAP authentication settings. validate checks that the primary host, port and SSL setting
 * can be reached, then runs the delegate's configuration validation against a blank entry. execute
 * refreshes the delegate's URL, saves its state and refreshes the inventory item. Unlike the
 * database action, the entry is never used to initialize the delegate. Both methods return null on
 * success and a message otherwise, and restore system properties in a finally block.
 */
package com.vmware.o11n.plugins.configurator.actions;

import ch.dunes.vso.configuration.web.commons.ConfigurationEntry;
import ch.dunes.vso.configuration.web.commons.ConfigurationPanel;
import ch.dunes.vso.configuration.web.commons.ValidationElement;
import ch.dunes.vso.configuration.web.commons.authentication.Config_Authentication;
import ch.dunes.vso.sdk.api.IPluginNotificationHandler;

import com.vmware.o11n.plugin.sdk.annotation.VsoMethod;
import com.vmware.o11n.plugin.sdk.annotation.VsoObject;
import com.vmware.o11n.plugins.configurator.inventory.PluginItem;
import com.vmware.o11n.plugins.configurator.model.LDAPAuthentication;
import com.vmware.o11n.plugins.configurator.util.ConnectionValidator;

import java.util.List;

import org.apache.commons.lang.StringUtils;

@VsoObject(description = "LDAP Configurator Action", singleton = false)
public class LDAPConfiguratorAction extends AbstractConfiguratorAction {

    private final PluginItem authentication;
    private final IPluginNotificationHandler notificationHandler;
    protected LDAPAuthentication model;
    protected ConfigurationEntry entry;

    public LDAPConfiguratorAction(PluginItem authentication,
            IPluginNotificationHandler notificationHandler) {
        // Used only by validate, as the argument to validateConfiguration.
        this.entry = new ConfigurationEntry(new ConfigurationPanel(), "");
        this.authentication = authentication;
        this.notificationHandler = notificationHandler;
        this.model = new LDAPAuthentication();
    }

    @Override
    @VsoMethod(description = "Validate the changed model, return error if the data is incorrect")
    public String validate() {
        try {
            // A non-empty message from the reachability check is returned directly, and
            // configuration validation is skipped.
            String validate = ConnectionValidator.getInstance().validateConnection(
                    model.getPrimaryLdapHost(), model.getLdapPort(), model.isSsl());
            if (!StringUtils.isEmpty(validate))
                return validate;
            List<ValidationElement> validation = model.getDelegate().validateConfiguration(entry);
            // A null or empty list counts as valid; otherwise the elements are joined under the
            // localized LDAP save failure text.
            if (validation != null && validation.size() > 0) {
                return extractErrorString(getText("ldap.save.failure"), validation);
            }

        }
        catch (Throwable e) {
            return getErrorMessage(e);
        }
        finally {
            recoverSystemProperties();
        }
        return null;
    }

    @Override
    @VsoMethod(description = "Commit the changed model")
    public String execute() {
        try {
            Config_Authentication auth = model.getDelegate();
            // updateURL runs before saveState, so whatever it changes on the delegate is part of
            // what gets saved.
            auth.updateURL();
            // A false result returns a fixed message and sends no notifications.
            if (!auth.saveState()) {
                return "Cannot update the configuration";
            }
            // The cached item is invalidated before listeners are told it changed and that their
            // cached copy must be dropped.
            authentication.invalidate();
            notificationHandler.notifyElementUpdated(authentication.getType(),
                    authentication.getId());
            // delete the element from the cache
            notificationHandler.notifyElementInvalidate(authentication.getType(),
                     authentication.getId());
        }
        catch (Throwable e) {
            e.printStackTrace();
            return getErrorMessage(e);
        }
        finally {
            recoverSystemProperties();
        }
        return null;
    }

    @Override
    @VsoMethod(description = "Get model to change")
    public LDAPAuthentication getModel() {
        return model;
    }
}
