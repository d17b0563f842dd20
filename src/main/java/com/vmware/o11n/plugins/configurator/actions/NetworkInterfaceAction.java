/*
 * Edits the interface and port the server binds to. The constructor initializes the model's
 * delegate with a blank entry. validate first asks ConnectionValidator whether the bind address is
 * allowed, then whether a server connection on that interface and port works. execute posts an
 * informational message, saves the delegate's state and refreshes the inventory item. Both methods
 * catch every throwable, print its stack trace and return its message, and restore system
 * properties afterwards.
 */
package com.vmware.o11n.plugins.configurator.actions;

import ch.dunes.vso.configuration.web.commons.ConfigurationEntry;
import ch.dunes.vso.configuration.web.commons.ConfigurationPanel;
import ch.dunes.vso.sdk.api.ErrorLevel;
import ch.dunes.vso.sdk.api.IPluginNotificationHandler;

import com.vmware.o11n.plugin.sdk.annotation.VsoMethod;
import com.vmware.o11n.plugin.sdk.annotation.VsoObject;
import com.vmware.o11n.plugins.configurator.inventory.PluginItem;
import com.vmware.o11n.plugins.configurator.model.NetworkInterfaces;
import com.vmware.o11n.plugins.configurator.util.ConnectionValidator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@VsoObject(description = "Package Signing Certificate Configurator Action", singleton = false)
public class NetworkInterfaceAction extends AbstractConfiguratorAction {

    private final IPluginNotificationHandler notificationHandler;
    private final PluginItem inventoryObject;
    private NetworkInterfaces model;
    private ConfigurationEntry entry;
    private static Logger log = LoggerFactory.getLogger(NetworkInterfaceAction.class);

    public NetworkInterfaceAction(PluginItem inventoryObject,
            IPluginNotificationHandler notificationHandler) {
        // The entry has to exist before the model's delegate is initialized with it two lines
        // below.
        this.entry = new ConfigurationEntry(new ConfigurationPanel(), "");
        this.model = new NetworkInterfaces(notificationHandler);
        model.getDelegate().initialize(entry);
        this.notificationHandler = notificationHandler;
        this.inventoryObject = inventoryObject;
    }

    @Override
    @VsoMethod(description = "Validate the changed model, return error if the data is incorrect")
    public String validate() {
        try {
            log.debug("Validating NetworkInterfaces");
            // Any non-null result, even an empty one, is returned as the error, and the connection
            // test is skipped.
            String errorMessageIfAddressIsNotAllowed = ConnectionValidator.getInstance().validateBindAddressAllowed(model.getBindInterface());
            if (errorMessageIfAddressIsNotAllowed != null) {
                return errorMessageIfAddressIsNotAllowed;
            }
            // The validator's result is returned as-is, so null means the interface and port are
            // accepted.
            return ConnectionValidator.getInstance().validateServerConnection(model.getBindInterface(), model.getBindPort());
        }
        catch (Throwable e) {
            e.printStackTrace();
            return getErrorMessage(e);
        }
        finally {
            // Runs after the return value has been computed, on success and on failure.
            recoverSystemProperties();
        }
    }

    @Override
    @VsoMethod(description = "Commit the changed model")
    public String execute() {
        try {
            log.debug("Executing NetworkInterfaces");
            // The message is sent before saving, so it appears even when saveState throws.
            notificationHandler.notifyMessage(ErrorLevel.Info, "", "", "Saving the new network configuration.");
            model.getDelegate().saveState();

            // delete the object from the cache
            inventoryObject.invalidate();
            // Listeners are told the item was updated and then that their cached copy is invalid,
            // after the item itself was invalidated.
            notificationHandler.notifyElementUpdated(inventoryObject.getType(), inventoryObject.getId());
            notificationHandler.notifyElementInvalidate(inventoryObject.getType(), inventoryObject.getId());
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
    public NetworkInterfaces getModel() {
        return model;
    }
}
