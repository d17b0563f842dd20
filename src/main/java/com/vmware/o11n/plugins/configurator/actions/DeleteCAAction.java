/*
 * Removes one certificate from the trusted key store through the shared JSSE certificate cache and
 * then refreshes the certificate authorities inventory item. The key of the certificate comes from
 * the string holder the caller fills through getModel; validate only checks that it was filled,
 * and execute performs the removal.
 */
package com.vmware.o11n.plugins.configurator.actions;

import ch.dunes.util.Holder;
import ch.dunes.vso.sdk.api.IPluginNotificationHandler;

import com.vmware.o11n.plugins.configurator.inventory.PluginItem;
import com.vmware.o11n.security.JSSECACertsCache;

public class DeleteCAAction extends AbstractConfiguratorAction {

    private Holder<String> model = new Holder<String>();
    private final PluginItem inventoryObject;
    private final IPluginNotificationHandler notificationHandler;

    public DeleteCAAction(PluginItem certificateAuthorities,
            IPluginNotificationHandler notificationHandler) {
        inventoryObject = certificateAuthorities;
        this.notificationHandler = notificationHandler;
    }

    @Override
    public String validate() {
        // A null value means the workflow never filled the holder, so execute would have nothing
        // to remove.
        if (model.value == null) {
            return "Incorrect workflow";
        }
        return null;
    }

    @Override
    public String execute() {

        JSSECACertsCache certCache = JSSECACertsCache.getInstance();
        boolean removeOK = certCache.removeCertificateFromKeyStore(model.value);
        // On failure the localized message is returned and no notification is sent, so the
        // inventory item keeps its state.
        if (!removeOK) {
            return getText("network.certificate.remove.fail");
        }
        inventoryObject.invalidate();
        notificationHandler.notifyElementUpdated(inventoryObject.getType(), inventoryObject.getId());
        // delete the element from the cache
        notificationHandler.notifyElementInvalidate(inventoryObject.getType(),
                inventoryObject.getId());
        return null;
    }

    @Override
    public Holder<String> getModel() {
        return model;
    }
}
