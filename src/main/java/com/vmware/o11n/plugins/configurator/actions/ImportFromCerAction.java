/*
 * Imports a certificate uploaded as a MIME attachment into the trusted store. validate rejects
 * empty or oversized content; execute writes the attachment to a temporary file, passes that file
 * to Config_Network, deletes it and refreshes the certificate authorities inventory item.
 */
package com.vmware.o11n.plugins.configurator.actions;

import ch.dunes.model.fileattachment.MimeAttachment;
import ch.dunes.vso.configuration.web.commons.network.Config_Network;
import ch.dunes.vso.sdk.api.IPluginNotificationHandler;

import com.vmware.o11n.plugin.sdk.annotation.VsoMethod;
import com.vmware.o11n.plugin.sdk.annotation.VsoObject;
import com.vmware.o11n.plugins.configurator.inventory.PluginItem;

import java.io.File;

@VsoObject(description = "Import from Certificate Action", singleton = false)
public class ImportFromCerAction extends AbstractConfiguratorAction {

    private Config_Network network;
    private MimeAttachment model;

    private final PluginItem inventoryObject;
    private final IPluginNotificationHandler notificationHandler;

    public ImportFromCerAction(PluginItem certificateAuthorities,
            IPluginNotificationHandler notificationHandler) {
        this.network = new Config_Network();
        this.model = new MimeAttachment();
        inventoryObject = certificateAuthorities;
        this.notificationHandler = notificationHandler;
    }

    @VsoMethod
    @Override
    public String validate() {
        // A null model, null content and zero-length content all give the same save failure text.
        if (model == null || model.getContent() == null || model.getContent().length == 0) {
            return getText("network.import.file.certificate.save.fail");
        }
        else if (model.getContent().length > 522880) {
            return getText("network.import.certificate.file.too.big");
        }
        return null;
    }

    @VsoMethod
    @Override
    public String execute() {
        try {
            // The created file only supplies a unique name in the temporary directory; writeToFile
            // receives its parent and name, and the File it returns is used from here on. The
            // suffix "cer" has no dot.
            File temp = File.createTempFile("vco", "cer");
            temp = model.writeToFile(temp.getParent(), temp.getName());
            boolean certificateImported = network.addCertificate(temp);
            // Deletion comes before the result check, so the file is removed whether or not the
            // import succeeded.
            temp.delete();
            if (!certificateImported) {
                return getText("network.import.file.certificate.save.fail");
            }
            // Reached only after a successful import, so a failed import leaves the inventory item
            // as it was.
            inventoryObject.invalidate();
            notificationHandler.notifyElementUpdated(inventoryObject.getType(), inventoryObject.getId());
            // delete the element from the cache
            notificationHandler.notifyElementInvalidate(inventoryObject.getType(), inventoryObject.getId());
            return null;
        }
        catch (Throwable t) {
            return getErrorMessage(t);
        }
    }

    @VsoMethod
    @Override
    public MimeAttachment getModel() {
        return model;
    }

}
