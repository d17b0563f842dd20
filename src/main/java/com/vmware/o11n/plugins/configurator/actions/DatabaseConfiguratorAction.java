/*
 * Wraps a Database model for a configurator workflow. The constructor creates a blank
 * configuration entry and initializes the model's delegate with it. validate checks that host,
 * port and SSL can be reached, then runs the delegate's own database validation against that same
 * entry. execute saves the delegate's state, runs any install or update the current database
 * reports as needed, and tells the inventory item and notification handler that the item changed.
 * Both methods return null on success and a message otherwise, never throw, and restore system
 * properties on every exit.
 */
package com.vmware.o11n.plugins.configurator.actions;

import ch.dunes.vso.configuration.web.commons.ConfigurationEntry;
import ch.dunes.vso.configuration.web.commons.ConfigurationPanel;
import ch.dunes.vso.configuration.web.commons.ValidationElement;
import ch.dunes.vso.configuration.web.commons.database.Config_Database;
import ch.dunes.vso.sdk.api.IPluginNotificationHandler;

import com.vmware.o11n.plugin.sdk.annotation.VsoMethod;
import com.vmware.o11n.plugin.sdk.annotation.VsoObject;
import com.vmware.o11n.plugins.configurator.inventory.PluginItem;
import com.vmware.o11n.plugins.configurator.model.Database;
import com.vmware.o11n.plugins.configurator.util.ConnectionValidator;

import java.util.List;

import org.apache.commons.lang.StringUtils;

@VsoObject(description = "Database Configurator Action", singleton = false)
public class DatabaseConfiguratorAction extends AbstractConfiguratorAction {

    private final IPluginNotificationHandler notificationHandler;
    private final PluginItem inventoryObject;
    protected Database model;
    protected ConfigurationEntry entry;

    public DatabaseConfiguratorAction(PluginItem inventoryObject,
            IPluginNotificationHandler notificationHandler) {
        // The entry is a blank panel with an empty name; this one instance goes to initialize here
        // and to every later validateConfiguration call, so the delegate and its validator work on
        // shared state.
        this.entry = new ConfigurationEntry(new ConfigurationPanel(), "");
        this.notificationHandler = notificationHandler;
        this.inventoryObject = inventoryObject;
        this.model = new Database(notificationHandler);
        // Initialization has to follow the model's creation because the delegate is obtained from
        // the model.
        model.getDelegate().initialize(entry);
    }

    @Override
    @VsoMethod(description = "Validate the changed model, return error if the data is incorrect")
    public String validate() {
        try {
            Config_Database auth = model.getDelegate();
            // Reachability is checked first; a non-empty message returns at once, so the database
            // validation below only runs against a host that answered.
            String validate = ConnectionValidator.getInstance().validateConnection(
                    model.getHost(), model.getPort(), model.isSslEnabled());
            if (!StringUtils.isEmpty(validate))
                return validate;
            List<ValidationElement> validation = auth.getValidateDB()
                    .validateConfiguration(entry);
            // A null or empty list means no errors; otherwise all elements are joined into one
            // message headed by the localized save failure text.
            if (validation != null && validation.size() > 0) {
                return extractErrorString(getText("database.save.failure"), validation);
            }
            // A pending install or update is left to execute, which applies it once the settings
            // are saved.
        }
        catch (Throwable e) {
            return getErrorMessage(e);
        }
        finally {
            // Runs on every exit, including the early returns and the caught throwable.
            recoverSystemProperties();
        }
        return null;
    }

    @Override
    @VsoMethod(description = "Commit the changed model")
    public String execute() {
        try {
            Config_Database auth = model.getDelegate();
            auth.initialize(entry);
            model.getDelegate().getValidateDB()
                    .validateConfiguration(entry);
            // A false result returns a fixed message and skips the install, update and
            // notification steps.
            if (!auth.saveState()) {
                return "Cannot update the configuration";
            }
            // Install is checked before update, and both can run in one call when both flags are
            // set.
            if (auth.getCurrentDB().getInstallNeeded()) {
                auth.getCurrentDB().remoteInstallDb();
            }
            if (auth.getCurrentDB().getUpdateNeeded()) {
                auth.getCurrentDB().remoteUpdateDb();
            }
            // The item drops its cached state first, then listeners are told it was updated and
            // that their cached copy is invalid.
            inventoryObject.invalidate();
            notificationHandler.notifyElementUpdated(inventoryObject.getType(),
                    inventoryObject.getId());
            // delete the element from the cache
            notificationHandler.notifyElementInvalidate(inventoryObject.getType(),
                    inventoryObject.getId());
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
    public Database getModel() {
        return model;
    }
}
