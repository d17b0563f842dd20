/*
 * Acts as the singleton root node for trusted certificate authorities. It lists CA items through a
 * CAHelper and hands out delete, import-from-file and import-from-URL actions. The helper is the
 * only mutable state, and invalidate swaps in a new one. Each action getter builds a new action
 * around this object and the notification handler given at construction.
 */
package com.vmware.o11n.plugins.configurator.model;

import ch.dunes.vso.sdk.api.IPluginNotificationHandler;

import com.vmware.o11n.plugin.sdk.annotation.VsoFinder;
import com.vmware.o11n.plugin.sdk.annotation.VsoMethod;
import com.vmware.o11n.plugin.sdk.annotation.VsoObject;
import com.vmware.o11n.plugin.sdk.annotation.VsoProperty;
import com.vmware.o11n.plugin.sdk.annotation.VsoRelation;
import com.vmware.o11n.plugins.configurator.actions.DeleteCAAction;
import com.vmware.o11n.plugins.configurator.actions.ImportCAFromUrlAction;
import com.vmware.o11n.plugins.configurator.actions.ImportFromCerAction;
import com.vmware.o11n.plugins.configurator.inventory.BasePluginItem;
import com.vmware.o11n.plugins.configurator.inventory.helpers.CAHelper;

import java.util.List;

@VsoFinder(name = CertificateAuthorities.TYPE,
        image = "images/certificate-32x32.gif",
        idAccessor = "getId()",
        relations = @VsoRelation(name = "CA",
                                 type = CA.TYPE)
)
@VsoObject(description = "Insert your description for CertificateAuthorities here",
        singleton = true,
        datasource = "main-datasource")
public class CertificateAuthorities extends BasePluginItem {
    public static final String TYPE = "CertificateAuthorities";

    private final IPluginNotificationHandler notificationHandler;

    /**
     * Volatile so that the replacement made by invalidate is visible to a thread that calls getCAs
     * afterwards.
     */
    private volatile CAHelper helper;

    public CertificateAuthorities(
            IPluginNotificationHandler notificationHandler) {
        this.notificationHandler = notificationHandler;
        // Runs after the handler is assigned, though initialize only creates the helper and does
        // not use the handler.
        initialize();
    }

    private void initialize() {
        this.helper = new CAHelper();
    }

    @Override
    @VsoProperty(readOnly = true, description = "Display name of this CertificateAuthorities")
    public String getDisplayName() {
        return "Certificate Authorities";
    }

    @Override
    @VsoProperty(readOnly = true, description = "Unique identifier of this CertificateAuthorities")
    public String getId() {
        return TYPE;
    }
    
    
    //methods for getting, importing from URL or from a file and deleting
    @VsoMethod(description = "Gets the list of CAs.")
    public List<CA> getCAs() {
    	// Passes this object as the parent argument; what the list holds comes entirely from
    	// CAHelper.getList.
    	return this.helper.getList(this);
    }
    
    @VsoMethod
    public DeleteCAAction getDeleteCAAction(){
    	// A new action is created on each call, so no action state is carried from one invocation
    	// to the next.
    	return new DeleteCAAction(this,this.notificationHandler);
    }
    
    @VsoMethod
    public ImportFromCerAction getImportFromCerAction(){
    	return new ImportFromCerAction(this,this.notificationHandler);
    }
    
    @VsoMethod
    public ImportCAFromUrlAction getImportCAFromUrlAction(){
    	return new ImportCAFromUrlAction(this,this.notificationHandler);
    }

    @Override
    public void invalidate() {
        // Dropping the old helper discards whatever it held, so the next getCAs works on a fresh
        // CAHelper.
        initialize();
    }
}
